// Stand-in for the OLAP API's metadata object (oracle.olapi.metadata.mdm.MdmObject).
package oracle.olapi.metadata.mdm;

public class MdmObject {
  private final String name;

  public MdmObject(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
