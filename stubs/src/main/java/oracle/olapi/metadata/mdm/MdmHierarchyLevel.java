// Stand-in for the OLAP API's level of a hierarchy (oracle.olapi.metadata.mdm.MdmHierarchyLevel).
package oracle.olapi.metadata.mdm;

public class MdmHierarchyLevel extends MdmObject {
  private final MdmDimensionLevel level;

  public MdmHierarchyLevel(String name, MdmDimensionLevel level) {
    super(name);
    this.level = level;
  }

  public MdmDimensionLevel getDimensionLevel() {
    return level;
  }
}
