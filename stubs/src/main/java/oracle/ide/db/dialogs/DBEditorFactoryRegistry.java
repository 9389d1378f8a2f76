// Stand-in for the host IDE's registry of object editor factories by database kind (oracle.ide.db.dialogs.DBEditorFactoryRegistry).
package oracle.ide.db.dialogs;

import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.javatools.db.Database;

public class DBEditorFactoryRegistry {
    private static final OracleDBEditorFactory ORACLE = new OracleDBEditorFactory();

    /** Every database kind uses the one editor factory of this host. */
    public static Object findFactory(Class<? extends Database> databaseType) {
        return ORACLE;
    }
}
