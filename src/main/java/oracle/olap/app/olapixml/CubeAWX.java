/*
 * Renders an analytic-workspace model object as an indented XML AW element fragment. toString
 * produces the element that creates it, and drop produces the element that removes it; both always
 * write Owner GLOBAL.
 */
package oracle.olap.app.olapixml;

import oracle.olap.app.cubeddl.model.CubeAW;

public class CubeAWX {
  private CubeAW aw;

  public CubeAWX(CubeAW aw) {
    this.aw = aw;
  }

  /**
   * <AW
   *   Name="NEWDIMAW"
   *   Action="REMOVE"
   *   Owner="GLOBAL">
   * </AW>   
   */
  public String drop() {
    StringBuffer xml = new StringBuffer();

    xml.append("  <AW\n");
    xml.append("    Name=\"" + aw.getName() + "\"\n");
    xml.append("    Action=\"" + "REMOVE" + "\"\n");
    xml.append("    Owner=\"" + "GLOBAL" + "\">\n");
    xml.append("  </AW>\n");

    return xml.toString();
  }

  /*
   * <AW
   *   Name="NEWDIMAW2"
   *   Owner="GLOBAL"    TablespaceName=" | ">
   * </AW>
   */
  public String toString() {
    StringBuffer xml = new StringBuffer();
    String tableSpaceName = aw.getTableSpaceName();

    xml.append("  <AW\n");
    xml.append("    Name=\"" + aw.getName() + "\"\n");
    xml.append("    Owner=\"" + "GLOBAL" + "\"");
    // With a tablespace name, the attribute is appended on the same line as Owner, e.g.
    // Owner="GLOBAL"    TablespaceName="TS1">. Without one, the tag closes right after Owner.
    if(tableSpaceName!=null) {
      xml.append("    TablespaceName=\"" + tableSpaceName + "\"");  
    }
    xml.append(">\n");
    xml.append("  </AW>\n");

    return xml.toString();
  }

}
