package oracle.olap.app.tree.loader;

import java.util.HashMap;
import java.util.Map;

import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Node;
import oracle.olap.app.tree.model.Tree;

/**
 * Loads members level by level: each member hangs under the node of its parent's key, which must
 * have been loaded before; a member without a known parent becomes a root. A key already loaded
 * is not loaded twice.
 */
public class TreeLoaderBreadthFirst extends TreeLoader {
    private final Map<Object, Node> nodesByKey = new HashMap<Object, Node>();

    public TreeLoaderBreadthFirst(Tree tree) {
        super(tree);
    }

    /**
     * @param data the node's user object; a HierarchyNodeData names its key and parent key
     * @param key the node's key when data is no HierarchyNodeData
     * @param depth the level of the member; 0 is a root
     */
    protected synchronized void load(Object data, Object key, int depth) {
        Object parentKey = null;
        if (data instanceof HierarchyNodeData) {
            HierarchyNodeData d = (HierarchyNodeData) data;
            key = d.dimKey;
            parentKey = d.parent;
        }
        if (key != null && nodesByKey.containsKey(key)) {
            return;
        }
        Node parent = depth > 0 && parentKey != null ? nodesByKey.get(parentKey) : null;
        Node node = new DefaultNode(getTree(), parent, data);
        if (parent == null) {
            getTree().addRoot(node);
        }
        if (key != null) {
            nodesByKey.put(key, node);
        }
    }

    protected Node getNode(Object key) {
        return nodesByKey.get(key);
    }
}
