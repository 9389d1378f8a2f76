// Stand-in for the host's tablespace object (oracle.javatools.db.Tablespace).
package oracle.javatools.db;

public class Tablespace extends AbstractBuildableObject {
    public enum TablespaceType {
        PERMANENT
    }

    @Override
    public String getType() {
        return "TABLESPACE";
    }
}
