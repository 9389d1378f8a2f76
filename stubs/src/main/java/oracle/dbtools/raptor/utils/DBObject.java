// Stand-in for the host IDE's database object behind a navigator element (oracle.dbtools.raptor.utils.DBObject).
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.sql.Connection;

import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/** Names the connection, schema, type and name of the element's object, read from its URL. */
public class DBObject {
    private final Element element;
    private final URL url;

    public DBObject(Element element) {
        this.element = element;
        this.url = element instanceof Locatable ? ((Locatable) element).getURL() : null;
    }

    public Element getElement() {
        return element;
    }

    public Node getNode() {
        return element instanceof Node ? (Node) element : null;
    }

    public String getConnectionName() {
        return element instanceof DatabaseElement ? ((DatabaseElement) element).getConnectionName()
                : DBURLFormatHelper.getConnectionName(url);
    }

    public String getSchemaName() {
        return element instanceof DatabaseElement ? ((DatabaseElement) element).getSchemaName()
                : DBURLFormatHelper.getSchema(url);
    }

    public String getObjectName() {
        return element instanceof DatabaseElement ? ((DatabaseElement) element).getObjectName()
                : DBURLFormatHelper.getName(url);
    }

    public String getObjectType() {
        return element instanceof DatabaseElement ? ((DatabaseElement) element).getObjectType()
                : DBURLFormatHelper.getBaseType(url);
    }

    /** The open connection of the object, or null when it cannot be had. */
    public Connection getConnection() {
        try {
            return Connections.getInstance().getConnection(getConnectionName());
        } catch (DBException e) {
            ExceptionHandler.handleException(e);
            return null;
        }
    }

    /** The object model of the object's connection, or null when it cannot be had. */
    public Database getDatabase() {
        try {
            return Connections.getInstance().getDatabase(getConnectionName());
        } catch (DBException e) {
            ExceptionHandler.handleException(e);
            return null;
        }
    }

    public String getDBVersion() {
        Connection c = getConnection();
        return c == null ? null : RaptorVersionTracker.getDbVersion(c).toCanonicalString();
    }
}
