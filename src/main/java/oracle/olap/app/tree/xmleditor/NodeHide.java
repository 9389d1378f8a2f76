package oracle.olap.app.tree.xmleditor;

/**
 * XML bean of an XMLEditor rule (node).
 */
public class NodeHide {
    private String node;

    public NodeHide() {
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }
}
