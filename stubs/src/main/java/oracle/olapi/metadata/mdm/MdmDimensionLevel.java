// Stand-in for the OLAP API's dimension level (oracle.olapi.metadata.mdm.MdmDimensionLevel).
package oracle.olapi.metadata.mdm;

public class MdmDimensionLevel extends MdmObject {
  public MdmDimensionLevel(String name) {
    super(name);
  }
}
