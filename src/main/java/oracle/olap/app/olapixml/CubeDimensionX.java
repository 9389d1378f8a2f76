/*
 * Renders a dimension model as a TimeDimension or StandardDimension XML fragment. toString writes
 * an AW organization, a member list map for a flat dimension, base attributes, value or level
 * hierarchies with per-level visible attributes and maps, and then a DimensionLevel for each level
 * used. getStartX and getEndX give the matching open and close tags, and toString and drop both
 * reuse them. The wrapper accepts a catalog dimension too, but getCubeDimension casts to the
 * created kind, so toString and drop require that kind.
 */
package oracle.olap.app.olapixml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.olap.app.cubeddl.model.CubeDimColumn;
import oracle.olap.app.cubeddl.model.CubeDimensionCreate;
import oracle.olap.app.cubeddl.model.Hierarchy;
import oracle.olap.app.olapmetadata.Dimension;

public class CubeDimensionX extends NamedObjectWithDescX {

  public CubeDimensionX(Dimension dim) {
    super(dim);
  }

  public CubeDimensionX(CubeDimensionCreate dim) {
    super(dim);
  }

  public CubeDimensionCreate getCubeDimension() {
    return (CubeDimensionCreate)this.getNamedObject();
  }

  /**
   * True if either wrapped model kind reports itself as time; the instanceof checks ensure each
   * cast only applies to the matching type.
   */
  public boolean isTime() {
    if (this.getNamedObject() instanceof CubeDimensionCreate && ((CubeDimensionCreate)this.getNamedObject()).isTime()) {
      return true;
    }
    if (this.getNamedObject() instanceof Dimension && ((Dimension)this.getNamedObject()).isTime()) {
      return true;
    }
    return false;
  }

  public String getStartX() {
    StringBuffer xml = new StringBuffer();

    if (isTime()) {
      xml.append("  <TimeDimension\n");  
    }else {
      xml.append("  <StandardDimension\n");
    }    
    xml.append("    Name=\"" + super.getName().toUpperCase() + "\">\n");

    return xml.toString();
  }

  public String getEndX() {
    StringBuffer xml = new StringBuffer();
    
    if (isTime()) {
      xml.append("  </TimeDimension>\n");  
    }else {
      xml.append("  </StandardDimension>\n");
    }    

    return xml.toString();
  }

  /* <DIMENSION
   * Action="REMOVE[
   * Name="DAWXMLSAMPLE.DIM"/>
   */
  public String drop() {
    StringBuffer xml = new StringBuffer();

    // drop reads the time flag through getCubeDimension, so it needs a created dimension; the
    // REMOVE start tag is closed immediately by getEndX.
    if (this.getCubeDimension().isTime()){
      xml.append("  <TimeDimension\n");  
    }else{
      xml.append("  <StandardDimension\n");
    }    
    xml.append("    Action=\"REMOVE\"\n");
    xml.append("    Name=\"" + super.getName().toUpperCase() + "\">\n");
    xml.append(this.getEndX());    
    return xml.toString();
  }

  public String toString() {
    StringBuffer xml = new StringBuffer();

    xml.append(this.getStartX());    
   
    CubeDimensionCreate dim = this.getCubeDimension();
   
    // The two deleted characters are the ">\n" that getStartX ends with; e.g. Name="TIME">\n
    // becomes Name="TIME", and the > is re-added below after the optional EndDateAttribute and
    // TimeSpanAttribute lines.
    if (this.isTime()) {
      // reopen the start tag to add the time attributes
      xml.delete(xml.length() - 2, xml.length());
      CubeDimColumn dimEndDate = dim.getEndDateAttribute();
      CubeDimColumn dimTimeSpan = dim.getTimeSpanAttribute();
      
      xml.append("\n");
      
      if (dimEndDate != null) {
        xml.append("    EndDateAttribute=\"" + dimEndDate.getName() + "\"\n");
      }
      if (dimTimeSpan != null) {
        xml.append("    TimeSpanAttribute=\"" + dimTimeSpan.getName() + "\"");
      }      
      xml.append(">\n");
    }
    
    // Defaults to DEFAULTAW when the dimension has no AW specification; the name is uppercased
    // either way.
    String awName = "DEFAULTAW";
    if (dim.getAWSpecification() != null) {
      awName = dim.getAWSpecification().getName();
    }    
    
    awName = awName.toUpperCase();
    xml.append("    <Organization>\n");
    xml.append("      <AWPrimaryDimensionOrganization\n");
    xml.append("        AW=\"" + awName + "\"\n");
    xml.append("        AddUniqueKeyPrefix=\"False\"\n");
    xml.append("        MVOption=\"NONE\">\n");
    xml.append("      </AWPrimaryDimensionOrganization>\n");
    xml.append("    </Organization>\n");

    // Only a flat dimension that has a key gets a MemberListMap, whose key expression qualifies
    // the key column with the shadow table name, e.g. SHADOW.ID for key ID.
    if (dim.isFlat()) {
      CubeDimColumn pKey = dim.getDimensionKey();
      if (pKey != null) {
        xml.append("    <MemberListMap\n");
        xml.append("        KeyExpression=\"" + dim.getShadowTableName() + "." + pKey.getName() + "\"\n");
        xml.append("        Query=\"" + dim.getShadowTableName() + "\">\n");
        xml.append("    </MemberListMap>\n");
      }
    }

    /***** Attribute  ***************************************************/
    if (dim.getAttributes().size() > 0) {
      // The Attribute wrapper opens and closes only when there is at least one attribute, so a
      // dimension without attributes emits neither tag.
      xml.append("    <Attribute\n");
      xml.append("      Action=\"ADD\">\n");
    }    
    for (CubeDimColumn a : dim.getAttributes()) {      
      xml.append("      <BaseAttribute\n");
      xml.append("        Name=\"" + a.getName() + "\"\n");
      // End-date and time-span attributes are marked visible for all levels here, which is why
      // they are left out of the per-level VisibleAttribute lists below.
      if (a.isEndDate() || a.isTimeSpan() ) {
        xml.append("        IsVisibleForAll=\"True\"\n");
      }
      xml.append("        SQLDataType=\"" + a.getDataType() + "\">\n");
      xml.append("      </BaseAttribute>\n");      
    }
    if (dim.getAttributes().size() > 0) {
      xml.append("    </Attribute>\n");
    }
    
    
    /***************************************************************************/
    // Move on to Hierarchy
    // keep a list of levels that are used in the hierarchies
    Set levelCache = new HashSet();
    // levelCache collects level names across all hierarchies. Being a set, it declares a level
    // shared by several hierarchies only once at the end, in the set's iteration order rather than
    // hierarchy order.
    if (dim.getHierarchies().size() > 0) {
      xml.append("    <Hierarchy\n");
      xml.append("      Action=\"ADD\">\n");
    }
    for (Hierarchy h : dim.getHierarchies()) {
      List levelNames = h.getLevels();
      if (levelNames.size() == 0) {
        // this is a value-based hierarchy as there are no
        // defined levels.
        xml.append("      <ValueHierarchy\n");
        xml.append("        Name=\"" + h.getName() + "\">\n");
        xml.append("      </ValueHierarchy>\n");
        continue;// nothing else to define for value-based hierarchy
      }
      // define it as a level based hierarchy, always marked skip-level and ragged
      xml.append("      <LevelHierarchy\n");
      xml.append("        Name=\"" + h.getName() + "\"\n");
      xml.append("        IsSkipLevel=\"True\"\n");
      xml.append("        IsRagged=\"True\">\n");

      // position is the zero-based ListPosition in the reversed list; e.g. levels stored as year,
      // quarter, month are emitted as month 0, quarter 1, year 2.
      int position = 0;
      // do a quick copy so we don't alter the original hierarchy list
      List levelNames2 = new ArrayList();
      levelNames2.addAll(levelNames);
      // in order to get root -> leaf we should reverse the list
      Collections.reverse(levelNames2);
      for (Iterator levelNameIt = levelNames2.iterator(); levelNameIt.hasNext();) {
        String levelName = (String)levelNameIt.next();
        levelCache.add(levelName);

        xml.append("       <HierarchyLevel\n");
        xml.append("          Action=\"ADD\"\n");
        xml.append("          ListPosition=\"" + position + "\"\n");
        xml.append("          DimensionLevel=\"" + levelName + "\">\n");

        // now put in attributes that are visible for this level
        // and their attribute maps

        StringBuffer attrMaps = new StringBuffer();

        // Each attribute visible at this level is listed as a VisibleAttribute right away. Its
        // AttributeMap, if any, is buffered in attrMaps so it can be nested inside the
        // HierarchyLevelMap written after this loop.
        for (CubeDimColumn a : dim.getAttributes()) {
          if (dim.isAttributeVisibleForLevel(a, levelName)) {
            if (!(a.isEndDate() || a.isTimeSpan() )){
              xml.append("          <VisibleAttribute\n");
              xml.append("              Name=\"" + a.getName() + "\"/>\n");
            }
            dim.getAttributeVisibleForLevel(a, levelName);
            String expression = dim.getAttributeMap(a, levelName);
            if (expression != null) {
              attrMaps.append("             <AttributeMap\n");
              attrMaps.append("               Action=\"ADD\"\n");
              attrMaps.append("               Name=\"" + a.getName() + "\"\n");
              attrMaps.append("               Attribute=\"" + a.getName() + "\"\n");
              attrMaps.append("               Expression=\"" + expression + "\">\n");
              attrMaps.append("             </AttributeMap>\n");
            }
          }
        }// for

        // Level maps are written only for a mapped dimension; otherwise the buffered attrMaps are
        // not emitted. The key expression comes from getLevelMap for this level, and the query
        // comes from getFrom.
        if (dim.isMapped()==true) {
          String pKeyExp = dim.getLevelMap(levelName);
          xml.append("          <HierarchyLevelMap\n");
          xml.append("             KeyExpression=\"" + pKeyExp + "\"\n");
          xml.append("             Query=\"" + dim.getFrom() + "\">\n");
          if (attrMaps.length() > 0) {
            xml.append(attrMaps);
          }
          xml.append("          </HierarchyLevelMap>\n");
        }

        xml.append("       </HierarchyLevel>\n");
        ++position;
      }// for

      xml.append("      </LevelHierarchy>\n");
    }
    if (dim.getHierarchies().size() > 0) {
      xml.append("    </Hierarchy>\n");
    }

    // define every level used in the hierarchies
    for (Iterator levelIt = levelCache.iterator(); levelIt.hasNext();) {
      String levelName = (String)levelIt.next();
      xml.append("    <DimensionLevel\n");
      xml.append("        Action=\"ADD\"\n");
      xml.append("        Name=\"" + levelName + "\">\n");
      xml.append("    </DimensionLevel>\n");
    }

    // Closes with the same element kind that getStartX opened, chosen again through isTime.
    xml.append(this.getEndX());

    return xml.toString();
  }
}
