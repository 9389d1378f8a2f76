package oracle.olap.app.tree.model;

/**
 * How a node came to be where it is.
 */
public enum NodeType {
    EXISTING, NEW, MOVED, REMOVED
}
