// Stand-in for the host IDE's node of an object viewer (oracle.dbtools.raptor.oviewer.base.ViewerNode).
package oracle.dbtools.raptor.oviewer.base;

import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Node;
import oracle.javatools.db.Database;

/** The viewer of a navigator node; it has the node's URL. */
public class ViewerNode extends Node implements IViewerNode {
    private final Node base;

    public ViewerNode(Node base) {
        super(base.getURL());
        this.base = base;
    }

    public Node getBaseNode() {
        return base;
    }

    public DBObject getDBObject() {
        return new DBObject(base);
    }

    public Database getDatabase() {
        return getDBObject().getDatabase();
    }
}
