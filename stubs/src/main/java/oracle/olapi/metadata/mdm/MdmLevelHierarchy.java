// Stand-in for the OLAP API's level-based hierarchy (oracle.olapi.metadata.mdm.MdmLevelHierarchy).
package oracle.olapi.metadata.mdm;

import java.util.List;

public class MdmLevelHierarchy extends MdmHierarchy {
  private final List<MdmHierarchyLevel> levels;

  public MdmLevelHierarchy(String name, String etViewName, List<MdmHierarchyLevel> levels) {
    super(name, etViewName);
    this.levels = levels;
  }

  public List<MdmHierarchyLevel> getHierarchyLevels() {
    return levels;
  }
}
