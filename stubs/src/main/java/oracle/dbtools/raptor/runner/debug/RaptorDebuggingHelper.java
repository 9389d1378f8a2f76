// Stand-in for the host IDE's database debugging support (oracle.dbtools.raptor.runner.debug.RaptorDebuggingHelper).
package oracle.dbtools.raptor.runner.debug;

import java.sql.Connection;

/** The database debugger is not part of the stand-in; nothing is set up. */
public class RaptorDebuggingHelper {
    /** The connection that a debug session runs on. */
    public static class DebugConnection {
        private final String name;
        private final Connection connection;

        public DebugConnection(String name, Connection connection) {
            this.name = name;
            this.connection = connection;
        }

        public String getName() {
            return name;
        }

        public Connection getConnection() {
            return connection;
        }
    }

    public static void initialize() {
    }
}
