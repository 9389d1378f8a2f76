// Stand-in for the host IDE's navigator node of a connection (oracle.dbtools.raptor.navigator.db.DatabaseConnection).
package oracle.dbtools.raptor.navigator.db;

import java.io.IOException;
import java.sql.Connection;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;

public class DatabaseConnection extends Node {
    private final String name;

    public DatabaseConnection(String name) {
        super(DBURLFormatHelper.getURL("sqldev.nav", name, null, null, null));
        this.name = name;
    }

    @Override
    public String getShortLabel() {
        return name;
    }

    /** The open connection of the node, opened when needed. */
    public Connection getConnection() throws IOException {
        try {
            return Connections.getInstance().getConnection(name);
        } catch (DBException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
