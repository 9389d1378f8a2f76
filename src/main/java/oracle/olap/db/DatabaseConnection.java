/*
 * Keeps at most one cloned JDBC connection per named IDE connection. The clone is created on first
 * request and reused after that. The singleton's constructor registers a disconnect listener with
 * `Connections`. When a named connection disconnects, the listener removes its clone from the map
 * and closes it, and a failed close is logged rather than thrown.
 */
package oracle.olap.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.jdeveloper.db.ConnectionException;

public class DatabaseConnection
{
  /**
   * Created lazily by `getInstance`, which also means the disconnect listener is registered when
   * the instance is built.
   */
  private static DatabaseConnection dbConnection;
  /**
   * Keyed by `getConnectionName`; the disconnect listener removes entries by the qualified
   * connection name.
   */
  private Map<String, Connection> clonedConnections = new HashMap<String, Connection>();

  private DatabaseConnection()
  {
    addDisconnectListener();
  }

  public static DatabaseConnection getInstance()
  {
    if (dbConnection == null)
      dbConnection = new DatabaseConnection();
    return dbConnection;
  }

  private ConnectionDisconnectListener addDisconnectListener()
  {
    ConnectionDisconnectListener dcl = new ConnectionDisconnectListener()
    {
      @Override
      public void connectionDisconnected(ConnectionDetails conn)
      {
        conn.getConnection();
        String connectionName = conn.getQualifiedConnectionName();
        Connection clonedConnection = clonedConnections.get(connectionName);
        // The entry is removed before closing, so a clone whose close fails is still forgotten.
        clonedConnections.remove(connectionName);
        try {
          if (clonedConnection != null)
            clonedConnection.close();
        } catch (SQLException sqlEx) {
          // Logs a failed close as a warning, using the first stack frame as the message, and lets
          // the disconnect continue.
          Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                     sqlEx.getStackTrace()[0].toString(),
                                                     sqlEx);
        }
      }

      @Override
      public void checkDisconnect(ConnectionDetails details)
          throws DisconnectVetoException
      {
      }
    };

    Connections.getInstance().addConnectionDisconnectListener(dcl);
    return dcl;
  }

  public Connection getClonedConnection(Connection connection) throws ConnectionException
  {
    Connections cons = Connections.getInstance();
    String connectionName = cons.getConnectionName(connection);
    Connection clonedConnection = clonedConnections.get(connectionName);
    // The clone is made only on the first request for a name; later calls for the same name return
    // the same clone.
    if (clonedConnection == null) {
      clonedConnection = cons.cloneConnection(connection);
      clonedConnections.put(connectionName, clonedConnection);
    }
    return clonedConnection;
  }
}
