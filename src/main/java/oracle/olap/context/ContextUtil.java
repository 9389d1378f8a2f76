/*
 * Reads a database object's schema name, object name and object type, or a connection name, from
 * an IDE context. For a viewer node, the object is taken from the node's database object rather
 * than from the context element.
 */
package oracle.olap.context;

import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class ContextUtil {

    public static SchemaObject GetSchemaObject(Context cntxt) {

        Element e = cntxt.getElement();
        Node n = cntxt.getNode();
        String schemaName = null;
        String objectName = null;
        String objectType = null;
        ObjectNode objectNode;
        ViewerNode viewerNode;
        
        // For a viewer node, use the element of its database object.
        if (null != n && n instanceof ViewerNode) {
            viewerNode = (ViewerNode) n;
            e = viewerNode.getDBObject().getElement();
        }
        // If the element is not an ObjectNode, all three values stay null and the returned
        // SchemaObject carries nulls.
        if (e instanceof ObjectNode) {
            objectNode = (ObjectNode) e;
            objectName = objectNode.getObjectName();
            schemaName = objectNode.getSchemaName();
            objectType = objectNode.getObjectType();

        }
        return new SchemaObject(schemaName, objectName, objectType);
    }
    
    /**
     * Returns the connection name only when the context is non-null and its node is an
     * ObjectFolder. Any other case returns null.
     */
    public static String getConnectionName(Context cntxt) {
    	if (null != cntxt) {
    		Node n  = cntxt.getNode();
    		if (null != n && n instanceof ObjectFolder){
    			return ((ObjectFolder)n).getConnectionName();
    		}
    	}
    	return null;
    }
}
