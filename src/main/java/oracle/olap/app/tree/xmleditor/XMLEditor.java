package oracle.olap.app.tree.xmleditor;

import java.util.ArrayList;
import java.util.List;

/**
 * How an XML document shows as a tree: NodeFold lifts an attribute to stand for its element,
 * NodeHide leaves an element out and NodeLabel names a node. Paths look like /a/b/@attr-name,
 * written /a/b/attr.
 */
public class XMLEditor {
    private final List<NodeFold> nodeFolds = new ArrayList<NodeFold>();
    private final List<NodeHide> nodeHides = new ArrayList<NodeHide>();
    private final List<NodeLabel> nodeLabels = new ArrayList<NodeLabel>();

    public XMLEditor() {
    }

    public void addNodeFold(NodeFold nodeFold) {
        nodeFolds.add(nodeFold);
    }

    public List<NodeFold> getNodeFolds() {
        return nodeFolds;
    }

    public void addNodeHide(NodeHide nodeHide) {
        nodeHides.add(nodeHide);
    }

    public List<NodeHide> getNodeHides() {
        return nodeHides;
    }

    public void addNodeLabel(NodeLabel nodeLabel) {
        nodeLabels.add(nodeLabel);
    }

    public List<NodeLabel> getNodeLabels() {
        return nodeLabels;
    }
}
