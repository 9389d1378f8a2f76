/*
 * Resolves a JDBC connection for the IDE's database navigator, starting from a connection name, an
 * IDE context, or a selected element. The context form picks the element, or else the node, and
 * hands it to the element form. That method tries the supported element kinds in a fixed order. A
 * lookup failure is printed and shown in the IDE log, and the method falls through to return null
 * rather than throwing.
 */
package oracle.olap.app.db;

import java.io.IOException;
import java.sql.Connection;

import oracle.dbtools.raptor.navigator.db.DatabaseConnection;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.log.LogManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ClosureException;
import oracle.javatools.util.SwingClosure;

public class ConnectionUtil {

    /**
     * Private constructor; every member is static.
     */
    private ConnectionUtil() {
    }

    public static Connection GetConnection(String connName) throws DBException {
        return Connections.getInstance().getConnection(connName);
    }

    /**
     * The element wins when present; the node is passed to the Element overload, which is the only
     * one its type can bind to.
     */
    public static Connection GetConnection(Context context) {
        Node node;
        Element element;
        element = context.getElement();
        node = context.getNode();
        Connection conn = null;
        if (element != null) {
            conn = GetConnection(element);
        } else {
            conn = GetConnection(node);
        }
        return conn;
    }

    /**
     * Checks run in order and the first kind that yields a connection returns it; an element that
     * fails its lookup or matches no kind gives null.
     */
    public static Connection GetConnection(Element element) {
        if (element instanceof ViewerNode) {
            return ((ViewerNode) element).getDatabase().getConnection();
        }
        if (element instanceof ObjectFolder) {
            try {
                return GetConnection(((ObjectFolder) element).getConnectionName());
            } catch (DBException e) {
                LogMessage(e.toString());
                e.printStackTrace();
            }

        }
        if (element instanceof ObjectNode) {
            try {
                return GetConnection(((ObjectNode) element).getConnectionName());
            } catch (DBException e) {
                LogMessage(e.toString());
                e.printStackTrace();
            }
        }
        if (element instanceof DatabaseConnection) {
            DatabaseConnection conn = (DatabaseConnection) element;
            try {
                // The navigator connection's object is cast to java.sql.Connection here; an
                // IOException is logged and the method returns null.
                return (Connection) conn.getConnection();
            } catch (IOException e) {
                LogMessage(e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Prints to stdout, then opens the IDE log window and appends the message with a trailing
     * newline, run through a SwingClosure.
     */
    private static void LogMessage(final String message) {
        System.out.println(message);
        try {
            new SwingClosure() {
                protected void runImpl() {
                    LogManager.getLogManager().showLog();
                    LogManager.getLogManager().getMsgPage().log(message + "\n");
                }
            }.run();
        } catch (ClosureException e) {
            e.printStackTrace();
        }
    }
}
