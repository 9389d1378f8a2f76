package oracle.olap.app.tree.model;

/**
 * One recorded edit of a tree. For MOVE, node2 is the new parent; for SET_PROPERTY the property
 * name says what changed.
 */
public class TreeChange {
    public enum Type {
        NEW, REMOVE, REMOVEALL, MOVE, RENAME, SET_PROPERTY
    }

    private final Type type;
    private final Node node;
    private final Node node2;
    private final String propertyName;

    public TreeChange(Type type, Node node, Node node2, String propertyName) {
        this.type = type;
        this.node = node;
        this.node2 = node2;
        this.propertyName = propertyName;
    }

    public Type getType() {
        return type;
    }

    public Node getNode() {
        return node;
    }

    public Node getNode2() {
        return node2;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
