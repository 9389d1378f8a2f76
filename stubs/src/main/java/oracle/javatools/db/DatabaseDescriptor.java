// Stand-in for the host's description of a provider kind (oracle.javatools.db.DatabaseDescriptor).
package oracle.javatools.db;

import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;

public class DatabaseDescriptor {
    public DDLGenerator getDDLGenerator(DBObjectProvider provider) {
        return provider instanceof DDLDatabase ? ((DDLDatabase) provider).getDDLGenerator() : null;
    }
}
