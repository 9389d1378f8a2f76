// Stand-in for the host's DDL generation options (oracle.javatools.db.ddl.DDLOptions).
package oracle.javatools.db.ddl;

public class DDLOptions {
    public DDLOptions() {
        this(false, false);
    }

    public DDLOptions(boolean replace, boolean cascade) {
    }
}
