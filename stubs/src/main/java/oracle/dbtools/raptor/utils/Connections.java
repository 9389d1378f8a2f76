// Stand-in for the host IDE's registry of named database connections (oracle.dbtools.raptor.utils.Connections).
package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.jdbc.OracleConnection;
import oracle.jdeveloper.db.ConnectionException;

/**
 * Connections are registered by name with an opener; the shared connection of a name is opened on
 * first use. Clones and private connections are further sessions from the same opener.
 */
public class Connections {
    private static final Connections INSTANCE = new Connections();
    private static String activeName;

    private final Map<String, Callable<Connection>> openers = new LinkedHashMap<>();
    private final Map<String, Connection> open = new ConcurrentHashMap<>();
    private final Map<String, Properties> infos = new ConcurrentHashMap<>();
    private final Map<String, Database> databases = new ConcurrentHashMap<>();
    private final Map<Connection, ReentrantLock> locks = new ConcurrentHashMap<>();
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionDisconnectListener> disconnectListeners = new CopyOnWriteArrayList<>();
    private int privateCount;

    public static Connections getInstance() {
        return INSTANCE;
    }

    /** Registers a connection name; opener makes a new session each time it is called. */
    public void addConnection(String name, Callable<Connection> opener) {
        synchronized (openers) {
            openers.put(name, opener);
        }
        infos.put(name, new Properties());
        if (activeName == null) {
            activeName = name;
        }
        fire(name, 0);
    }

    /** Registers an already open connection under a name. */
    public void addConnection(String name, Connection conn) {
        open.put(name, conn);
        addConnection(name, (Callable<Connection>) null);
        fire(name, 4);
    }

    public static String getActiveConnectionName() {
        return activeName;
    }

    public static void setActiveConnectionName(String name) {
        activeName = name;
    }

    public static String getDisplayName(String name) {
        return name;
    }

    public String[] getConnNames() {
        synchronized (openers) {
            return openers.keySet().toArray(new String[0]);
        }
    }

    public Connection getConnection(String name) throws DBException {
        return getConnection(name, true);
    }

    /** Returns the shared connection of the name, opening it when connect is true. */
    public Connection getConnection(String name, boolean connect) throws DBException {
        if (name == null) {
            return null;
        }
        Connection c = open.get(name);
        if (c == null && connect) {
            synchronized (this) {
                c = open.get(name);
                if (c == null) {
                    c = openNew(name);
                    open.put(name, c);
                    fire(name, 4);
                }
            }
        }
        return c;
    }

    private Connection openNew(String name) throws DBException {
        Callable<Connection> opener;
        synchronized (openers) {
            opener = openers.get(name);
        }
        if (opener == null) {
            throw new DBException(null, "No connection can be opened for " + name);
        }
        try {
            return opener.call();
        } catch (Exception e) {
            throw new DBException(null, e);
        }
    }

    /** A new session of the same database, not shared with anyone. */
    public Connection getUniqueConnection(String name) throws DBException {
        return openNew(name);
    }

    public Connection cloneConnection(Connection conn) throws ConnectionException {
        try {
            return openNew(getConnectionName(conn));
        } catch (DBException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    /** Registers a private session of the named connection under a new name and returns it. */
    public String createPrivateConnection(String name) throws ConnectionException {
        Callable<Connection> opener;
        synchronized (openers) {
            opener = openers.get(name);
        }
        if (opener == null) {
            throw new ConnectionException("No connection can be opened for " + name);
        }
        String priv;
        synchronized (this) {
            priv = name + " (" + (++privateCount) + ")";
        }
        addConnection(priv, opener);
        return priv;
    }

    public String getConnectionName(Connection conn) {
        if (conn == null) {
            return null;
        }
        for (Map.Entry<String, Connection> e : open.entrySet()) {
            if (e.getValue() == conn) {
                return e.getKey();
            }
        }
        return null;
    }

    public String getConnectionName(Database db) {
        if (db == null)
            return null;
        String name = getConnectionName(db.getConnection());
        return name != null ? name : db.getConnectionName();
    }

    public Properties getConnectionInfo(String name) {
        return name == null ? null : infos.get(name);
    }

    public boolean isConnectionOpen(String name) {
        Connection c = open.get(name);
        try {
            return c != null && !c.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean isConnectionOpen(Connection conn) {
        return isConnectionOpen(getConnectionName(conn));
    }

    public boolean isConnectionOpenFast(String name) {
        return name != null && open.containsKey(name);
    }

    public boolean isOracle(Connection conn) {
        return conn instanceof OracleConnection;
    }

    public boolean isOracle(String name) {
        return isOracle(open.get(name));
    }

    public boolean isTimesTen(String name) {
        Connection c = open.get(name);
        return c != null && !isOracle(c);
    }

    public Database getDatabase(String name) throws DBException {
        return getDatabase(name, true);
    }

    /** The object model of the named connection; null when it is not open and connect is false. */
    public Database getDatabase(String name, boolean connect) throws DBException {
        Database db = databases.get(name);
        if (db == null) {
            Connection c = getConnection(name, connect);
            if (c == null) {
                return null;
            }
            db = DatabaseFactory.createStandaloneDatabase(name, c);
            databases.put(name, db);
        }
        return db;
    }

    /** Waits up to a minute for the connection to be free; true when the caller holds it. */
    public boolean lock(Connection conn) {
        if (conn == null) {
            return false;
        }
        try {
            return locks.computeIfAbsent(conn, k -> new ReentrantLock()).tryLock(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean lock(String name) {
        return lock(open.get(name));
    }

    public void unlock(Connection conn) {
        ReentrantLock l = conn == null ? null : locks.get(conn);
        if (l != null && l.isHeldByCurrentThread()) {
            l.unlock();
        }
    }

    public void unlock(String name) {
        unlock(open.get(name));
    }

    /** Closes the shared connection of the name unless a listener vetoes; true when closed. */
    public boolean disconnect(String name) {
        Connection c = open.get(name);
        if (c == null) {
            return true;
        }
        ConnectionDetails details = new ConnectionDetails(name, c);
        try {
            for (ConnectionDisconnectListener l : disconnectListeners) {
                l.checkDisconnect(details);
            }
        } catch (DisconnectVetoException e) {
            return false;
        }
        for (ConnectionDisconnectListener l : disconnectListeners) {
            l.connectionDisconnected(details);
        }
        open.remove(name);
        databases.remove(name);
        locks.remove(c);
        try {
            c.close();
        } catch (SQLException e) {
            // already gone
        }
        fire(name, 5);
        return true;
    }

    public void addConnectionListener(ConnectionListener l) {
        listeners.add(l);
    }

    public void addConnectionDisconnectListener(ConnectionDisconnectListener l) {
        disconnectListeners.add(l);
    }

    private void fire(String name, int kind) {
        ConnectionEvent ev = new ConnectionEvent(this, name);
        for (ConnectionListener l : listeners) {
            switch (kind) {
            case 0: l.connectionAdded(ev); break;
            case 4: l.connectionOpened(ev); break;
            default: l.connectionClosed(ev); break;
            }
        }
    }
}
