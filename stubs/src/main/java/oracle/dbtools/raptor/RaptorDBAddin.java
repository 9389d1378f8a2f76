// Stand-in for the host IDE's database tools add-in (oracle.dbtools.raptor.RaptorDBAddin).
package oracle.dbtools.raptor;

import java.util.function.BiConsumer;

/** The host sets how new SQL editors are opened. */
public class RaptorDBAddin {
    /** Opens a new SQL editor with a text on a connection. */
    public static class SqlOpener {
        private final BiConsumer<String, String> opener;

        public SqlOpener(BiConsumer<String, String> opener) {
            this.opener = opener;
        }

        public void openNewEditor(String text, String connectionName) {
            opener.accept(text, connectionName);
        }
    }

    private static SqlOpener sqlOpener = new SqlOpener((text, conn) -> {
        throw new IllegalStateException("No SQL editor is set up by the host");
    });

    public static SqlOpener getSqlOpener() {
        return sqlOpener;
    }

    public static void setSqlOpener(SqlOpener opener) {
        sqlOpener = opener;
    }
}
