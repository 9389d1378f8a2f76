/*
 * Renders a cube model as a Cube XML fragment. The output has an AW organization with fixed
 * storage settings plus an optional precompute percent and partition level, one Dimensionality per
 * dimension, an optional ConsistentSolve body, and base or derived measures. A mapped cube also
 * gets a CubeMap holding measure maps and dimensionality maps. drop writes the same element with
 * Action REMOVE. The wrapper accepts a catalog cube, but getCube casts to the created kind, which
 * toString requires.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.cubeddl.model.CubeColumn;
import oracle.olap.app.cubeddl.model.CubeCreate;
import oracle.olap.app.cubeddl.model.Hierarchy;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.tree.loader.TreeLoaderXML;

public class CubeX extends NamedObjectWithDescX {
  public CubeX(Cube cube) {
    super(cube);
  }

  public CubeX(CubeCreate cube) {
    super(cube);
  }

  /**
   * The cast throws ClassCastException when this wrapper was built from a catalog Cube.
   */
  private CubeCreate getCube() {
    return (CubeCreate)this.getNamedObject();
  }

  public String getStartX() {
    StringBuffer xml = new StringBuffer();

    xml.append("  <Cube\n");
    xml.append("    Name=\"" + super.getName().toUpperCase() + "\">\n");

    return xml.toString();
  }

  public String getEndX() {
    StringBuffer xml = new StringBuffer();

    xml.append("  </Cube>\n");

    return xml.toString();
  }

  /* <CUBE
   * Action="REMOVE[
   * Name="DAWXMLSAMPLE.CUBE"/>
   */
  public String drop() {
    StringBuffer xml = new StringBuffer();

    xml.append("  <Cube\n");
    xml.append("    Action=\"REMOVE\"\n");
    xml.append("    Name=\"" + super.getName().toUpperCase() + "\">\n");
    xml.append(this.getEndX());
    return xml.toString();
  }

  public String toString() {
    StringBuffer xml = new StringBuffer();

    xml.append(this.getStartX());

    // The AW name defaults to DEFAULTAW and is uppercased either way.
    String awName = "DEFAULTAW";
    if (getCube().getAWSpecification() != null) {
      awName = getCube().getAWSpecification().getName();
    }

    awName = awName.toUpperCase();
    xml.append("    <Organization>\n");
    xml.append("      <AWCubeOrganization\n");
    xml.append("        AW=\"" + awName + "\"\n");
    xml.append("        NullStorage=\"MV_READY\"\n");
    xml.append("        MVOption=\"NONE\"\n");
    if (getCube().getPrecomputePercent() != null) {
      xml.append("        PrecomputePercent=\"" + getCube().getPrecomputePercent() + "\"\n");
    }
    xml.append("        MeasureStorage=\"SHARED\"\n");
    // CubeStorageType ends without a newline so that an optional PartitionLevel line can go before
    // the closing >; e.g. partition Q gives NUMBER", then a new line with PartitionLevel="Q">.
    xml.append("        CubeStorageType=\"NUMBER\"");
    if (getCube().getPartition() != null) {
      xml.append("\n        PartitionLevel=\"" + getCube().getPartition() + "\"");
    }
    xml.append(">\n");
    xml.append("      </AWCubeOrganization>\n");
    xml.append("    </Organization>\n");

    for (CubeColumn c : getCube().getDimensions()) {
      xml.append("   <Dimensionality\n");
      xml.append("      Action=\"ADD\"\n");
      // The dimension name serves both as the Dimensionality name and as its Dimension reference.
      xml.append("      Name=\"" + c.getDimension() + "\"\n");
      xml.append("      Dimension=\"" + c.getDimension() + "\">\n");
      xml.append("   </Dimensionality>\n");
    }

    if (getCube().getSolve() != null) {
      xml.append("   <ConsistentSolve>\n");
      // The solve text is written as-is, without escaping, between the ConsistentSolve tags.
      xml.append("       " + getCube().getSolve() + "\n");
      xml.append("   </ConsistentSolve>\n");
    }

    if (getCube().getMeasures().size() > 0) {
      xml.append("   <Measure>\n");
    }
    for (CubeColumn c : getCube().getMeasures()) {
      // A measure with no expression becomes a NUMBER base measure with its name as given. A
      // measure with an expression becomes a derived measure with an uppercased name and an
      // escaped expression.
      if (c.getMeasureExpression() == null) {
        xml.append("     <BaseMeasure\n");
        xml.append("       Name=\"" + c.getName() + "\"\n");
        xml.append("       SQLDataType=\"NUMBER\">\n");
        xml.append("     </BaseMeasure>\n");
      } else {
        xml.append("     <DerivedMeasure\n");
        xml.append("       Name=\"" + c.getName().toUpperCase() + "\"\n");
        xml.append("       MeasureExpression=\"" + TreeLoaderXML.escapeXml(c.getMeasureExpression()) + "\">\n");
        xml.append("     </DerivedMeasure>\n");
      }
    }
    if (getCube().getMeasures().size() > 0) {
      xml.append("   </Measure>\n");
    }

    // Mapping
    if (getCube().isMapped()) {
      xml.append("   <CubeMap\n");
      xml.append("      Name=\"MAP1\"\n");// name of map is required
      xml.append("      Query=\"" + TreeLoaderXML.escapeXml(getCube().getQuery()) + "\">\n");

      for (CubeColumn c : getCube().getMeasures()) {
        // derived measures are not mapped
        if (c.getMeasureExpression() != null) {
          continue;
        }
        // Base measures with no map expression are skipped rather than written with an empty map.
        String expression = getCube().getMeasureMap(c);
        if (expression != null) {
          xml.append("       <MeasureMap\n");
          xml.append("         Action=\"ADD\"\n");
          xml.append("         Name=\"" + c.getName() + "\"\n");
          xml.append("         Measure=\"" + c.getName() + "\"\n");
          xml.append("         Expression=\"" + TreeLoaderXML.escapeXml(expression) + "\">\n");
          xml.append("       </MeasureMap>\n");
        }
      }
      for (CubeColumn c : getCube().getDimensions()) {
        // A dimension gets a dimensionality map only when it has both a map expression and a
        // hierarchy with a leaf level; without a hierarchy the level stays null and the dimension
        // is skipped.
        String expression = getCube().getCubeDimMap(c);
        if (expression == null) {
          continue;
        }

        Hierarchy h = getCube().getHierarchy(c);
        String hierName = "STANDARD";
        String level = null;
        if (h != null) {
          hierName = h.getName();
          level = h.getLeafLevel();
        }

        if (level == null) {
          continue;
        }

        xml.append("      <CubeDimensionalityMap\n");
        xml.append("         Action=\"ADD\"\n");
        xml.append("         Name=\"" + c.getDimension() + "\"\n");
        xml.append("         Dimensionality=\"" + c.getDimension() + "\"\n");
        xml.append("         Expression=\"" + TreeLoaderXML.escapeXml(expression) + "\"\n");
        // MappedDimension joins the dimension, hierarchy and leaf level with dots, e.g.
        // TIME.CALENDAR.MONTH.
        xml.append("         MappedDimension=\"" + c.getDimension() + "." + hierName + "." + level + "\">\n");
        xml.append("      </CubeDimensionalityMap>\n");
      }

      xml.append("   </CubeMap>\n");
    }

    xml.append(this.getEndX());
    return xml.toString();
  }
}
