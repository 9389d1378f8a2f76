package oracle.olap.app.tree.xmleditor;

/**
 * XML bean of an XMLEditor rule (node, to).
 */
public class NodeFold {
    private String node;
    private String to;

    public NodeFold() {
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
