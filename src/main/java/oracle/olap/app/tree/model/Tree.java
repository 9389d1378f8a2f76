package oracle.olap.app.tree.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.searchbar.SearchOptions;
import oracle.olap.app.tree.loader.TreeLoader;

/**
 * A forest of Nodes with the names of its levels, the loader that fills it and the log of the
 * edits made to it.
 */
public class Tree {
    private final List<Node> roots = new ArrayList<Node>();
    private final List<TreeChange> changes = new ArrayList<TreeChange>();
    private List<String> levelNames;
    private TreeLoader treeLoader;
    private VirtualTreeModel model;
    private int count;

    public void setModel(VirtualTreeModel model) {
        this.model = model;
    }

    public VirtualTreeModel getModel() {
        return model;
    }

    public synchronized void addRoot(Node node) {
        roots.add(node);
    }

    public List<Node> getRoots() {
        return roots;
    }

    public void setTreeLoader(TreeLoader treeLoader) {
        this.treeLoader = treeLoader;
    }

    public TreeLoader getTreeLoader() {
        return treeLoader;
    }

    public void setLevelNames(List<String> levelNames) {
        this.levelNames = levelNames;
    }

    public List<String> getLevelNames() {
        return levelNames;
    }

    /**
     * The name of the level at a depth, or null when none is known.
     */
    public String getLevelName(int depth) {
        if (levelNames == null || depth < 0 || depth >= levelNames.size()) {
            return null;
        }
        return levelNames.get(depth);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * The first node that findNodes would give, or null.
     */
    public Node findNode(String value, String level, SearchOptions options) {
        List<Node> found = new ArrayList<Node>();
        findNodes(value, level, options, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Adds the loaded nodes whose text matches value, in tree order. level says which text:
     * "KEY" is a member's key, anything else the node's displayed text. Options MATCH_CASE and
     * MATCH_WHOLE_WORD (the whole text must match) apply; without options the text need only
     * contain the value, ignoring case.
     */
    public void findNodes(String value, String level, SearchOptions options, List<Node> nodes) {
        boolean matchCase = options != null && options.isOptionSet(SearchOptions.MATCH_CASE);
        boolean whole = options != null && options.isOptionSet(SearchOptions.MATCH_WHOLE_WORD);
        String v = matchCase ? value : value.toLowerCase();
        for (Node root : new ArrayList<Node>(roots)) {
            find(root, v, "KEY".equals(level), matchCase, whole, nodes);
        }
    }

    private void find(Node node, String value, boolean key, boolean matchCase, boolean whole, List<Node> nodes) {
        Object uo = node.getUserObject();
        String text = key && uo instanceof HierarchyNodeData ? ((HierarchyNodeData) uo).getName() : String.valueOf(uo);
        if (text != null) {
            if (!matchCase) {
                text = text.toLowerCase();
            }
            if (whole ? text.equals(value) : text.contains(value)) {
                nodes.add(node);
            }
        }
        for (Node child : new ArrayList<Node>(node.getChildren())) {
            find(child, value, key, matchCase, whole, nodes);
        }
    }

    public List<TreeChange> getChanges() {
        return changes;
    }

    public void logNewNodeChange(Node node) {
        changes.add(new TreeChange(TreeChange.Type.NEW, node, null, null));
    }

    public void moveNodeChange(Node node, Node newParent) {
        changes.add(new TreeChange(TreeChange.Type.MOVE, node, newParent, null));
    }

    public void renameNodeChange(Node node) {
        changes.add(new TreeChange(TreeChange.Type.RENAME, node, null, null));
    }

    /**
     * Takes the node out of the tree and logs its removal.
     */
    public void removeNode(Node node) {
        node.setNodeType(NodeType.REMOVED);
        roots.remove(node);
        if (node.getParent() != null) {
            node.getParent().remove(node);
        }
        changes.add(new TreeChange(TreeChange.Type.REMOVE, node, null, null));
    }
}
