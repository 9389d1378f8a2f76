package oracle.olap.app.syntaxparser;

import java.util.Collections;
import java.util.Map;

/**
 * Turns a parse tree into a pattern: one FlatNode per node in pre-order, except below a node
 * tagged with parameter names, which becomes a slot for its whole subtree.
 */
class NodeFlattener implements NodeProcessor {
    FlatNode flatList;
    private FlatNode tail;
    private Map<String, ParseNode> paramPatterns = Collections.emptyMap();

    public void setParamPatterns(Map<String, ParseNode> paramPatterns) {
        this.paramPatterns = paramPatterns;
    }

    public ParseNode processNode(ParseNode node) {
        String param = node.getParamName();
        FlatNode f = new FlatNode(node, param == null ? null : paramPatterns.get(param));
        if (flatList == null) {
            flatList = f;
        } else {
            tail.next = f;
        }
        tail = f;
        return f.isSlot() ? null : node;
    }

    public boolean abort() {
        return false;
    }

    public void finish() {
    }
}
