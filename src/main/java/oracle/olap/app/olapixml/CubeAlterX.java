/*
 * Renders a cube-alteration model as a Cube XML fragment. Each listed measure is added as a
 * derived measure, and each drop measure gets a self-closing REMOVE element; every name is
 * uppercased.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.cubeddl.model.CubeAlter;
import oracle.olap.app.cubeddl.model.Measure;

public class CubeAlterX {
  private CubeAlter cubeAlter;

  public CubeAlterX(CubeAlter cubeAlter) {
    this.cubeAlter = cubeAlter;
  }

  /*
   * <Cube
   * Name="A"
   * <Measure
   * <DerivedMeasure
   */
  public String toString() {
    StringBuffer xml = new StringBuffer();

    xml.append("   <Cube\n");
    xml.append("    Name=\"" + cubeAlter.getName().toUpperCase() + "\">\n");

    for (Measure m : cubeAlter.getMeasures()) {
      xml.append("     <Measure\n");
      xml.append("       Action=\"ADD\">\n");
      xml.append("       <DerivedMeasure\n");
      xml.append("         Name=\"" + m.getName().toUpperCase() + "\"\n");
      // The calculation syntax is escaped because it becomes an attribute value and may contain
      // quotes, ampersands or angle brackets.
      xml.append("         MeasureExpression=\"" + escapeAttr(m.getCalcSyntax()) + "\">\n");
      xml.append("       </DerivedMeasure>\n");
      xml.append("     </Measure>\n");
    }

    for (Measure m : cubeAlter.getDropMeasures()) {
      xml.append("     <Measure\n");
      xml.append("       Action=\"REMOVE\"\n");
      xml.append("         Name=\"" + m.getName().toUpperCase() + "\"/>\n");
    }

    xml.append("   </Cube>\n");

    return xml.toString();
  }

  /**
   * Replaces & first, so the entities produced by the later replacements are not escaped again;
   * e.g. a<"b" becomes a&lt;&quot;b&quot;. Null is returned unchanged.
   */
  private static String escapeAttr(String s) {
    if (s == null) {
      return null;
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;");
  }

}
