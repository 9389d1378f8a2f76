// Stand-in for the OLAP API's hierarchy (oracle.olapi.metadata.mdm.MdmHierarchy).
package oracle.olapi.metadata.mdm;

public class MdmHierarchy extends MdmObject {
  private final String etViewName;

  public MdmHierarchy(String name, String etViewName) {
    super(name);
    this.etViewName = etViewName;
  }

  public String getETViewName() {
    return etViewName;
  }
}
