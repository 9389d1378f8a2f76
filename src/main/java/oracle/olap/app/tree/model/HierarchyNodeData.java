package oracle.olap.app.tree.model;

/**
 * A dimension member in a hierarchy tree: its key, its description and its parent's key.
 */
public class HierarchyNodeData {
    public String dimKey;
    public String desc;
    public String parent;
    private final Tree tree;

    public HierarchyNodeData(Tree tree) {
        this.tree = tree;
    }

    public Tree getTree() {
        return tree;
    }

    public String getName() {
        return dimKey;
    }

    /**
     * 0 is the key, 1 the description, 2 the parent key.
     */
    public Object getData(int index) {
        switch (index) {
        case 0:
            return dimKey;
        case 1:
            return desc;
        case 2:
            return parent;
        default:
            return null;
        }
    }

    public void setData(int index, Object value) {
        String s = value == null ? null : value.toString();
        if (index == 0) {
            dimKey = s;
        } else if (index == 1) {
            desc = s;
        } else if (index == 2) {
            parent = s;
        }
    }

    public String toString() {
        return desc != null ? desc : dimKey;
    }
}
