/*
 * Builds tree nodes from rows that describe schema objects. Each row's OWNER, OBJECT_NAME and
 * OBJECT_TYPE values pick a Table, View or Synonym wrapper, which goes inside the matching node
 * with a false flag. createChildNodes must run before getNodes, which returns null until then. The
 * nodes go into a separate list and are not attached as children of this folder.
 */
package oracle.olap.db.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.app.db.Synonym;
import oracle.olap.app.db.Table;
import oracle.olap.app.db.View;

/**
 * FolderNode -A node containing the schema objects in the schema
 * */
public class FolderNode extends DefaultMutableTreeNode {
    // types of database objects.
    private final String TABLE = "TABLE";
    private final String VIEW = "VIEW";
    private final String SYNONYM = "SYNONYM";
    private List<DefaultMutableTreeNode> nodes;

    public FolderNode(Object userObject) {
        super(userObject);
    }

    /**
     * Each call replaces the previous list. Each row needs all three keys with non-null values,
     * since toString is called on each. Rows with any other type are skipped.
     */
    public void createChildNodes(List<? extends Map> objs) {
        nodes = new ArrayList<DefaultMutableTreeNode>();
        for ( Map<String, ?> map : objs) {
            String schemaName = map.get("OWNER").toString();
            String tableName = map.get("OBJECT_NAME").toString();
            String type = map.get("OBJECT_TYPE").toString();
            // The match ignores case, so "table" and "TABLE" both give a TableNode.
            if (type.equalsIgnoreCase(TABLE)) {
                Table tab = new Table(schemaName, tableName);
                nodes.add(new TableNode(tab, false));
            } else if (type.equalsIgnoreCase(VIEW)) {
                View v = new View(schemaName, tableName);
                nodes.add(new ViewNode(v, false));
            } else if (type.equalsIgnoreCase(SYNONYM)) {
                Synonym syn = new Synonym(schemaName, tableName);
                nodes.add(new SynonymNode(syn, false));
            }
        }

    }

    /**
     * @return List of DefaultMutableTreeNode
     */
    public List<DefaultMutableTreeNode> getNodes() {
        return this.nodes;
    }
}
