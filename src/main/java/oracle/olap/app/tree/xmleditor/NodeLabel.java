package oracle.olap.app.tree.xmleditor;

/**
 * XML bean of an XMLEditor rule (node, label).
 */
public class NodeLabel {
    private String node;
    private String label;

    public NodeLabel() {
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
