// Stand-in for the OLAP API's dimension (oracle.olapi.metadata.mdm.MdmPrimaryDimension).
package oracle.olapi.metadata.mdm;

public class MdmPrimaryDimension extends MdmObject {
  private final MdmHierarchy defaultHierarchy;

  public MdmPrimaryDimension(String name, MdmHierarchy defaultHierarchy) {
    super(name);
    this.defaultHierarchy = defaultHierarchy;
  }

  public MdmHierarchy getDefaultHierarchy() {
    return defaultHierarchy;
  }
}
