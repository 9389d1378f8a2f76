package oracle.olap.app.syntaxparser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One entry of a flattened pattern (a parse tree in pre-order). An entry is either a literal
 * (type, child count and the values seen) or a parameter slot that stands for a whole subtree.
 * A pattern's first entry may carry alternative patterns, for permutations of another shape.
 */
public class FlatNode {
    final String type;
    final Set<String> values = new LinkedHashSet<String>();
    final List<String> paramNames;
    final ParseNode paramPattern;
    final int childCount;
    FlatNode next;
    FlatNode alternative;

    FlatNode(ParseNode node, ParseNode paramPattern) {
        this.type = node.getType();
        this.paramNames = new ArrayList<String>(node.getParamNames());
        this.paramPattern = paramPattern;
        this.childCount = isSlot() ? -1 : node.getChildCount();
        if (!isSlot() && node.getValue() != null) {
            values.add(node.getValue().toUpperCase());
        }
    }

    boolean isSlot() {
        return !paramNames.isEmpty();
    }

    /**
     * Same kind, type, shape and parameters; values may differ.
     */
    boolean sameShape(FlatNode o) {
        return isSlot() == o.isSlot() && childCount == o.childCount && paramNames.equals(o.paramNames)
               && (type == null ? o.type == null : type.equals(o.type));
    }

    public FlatNode getNext() {
        return next;
    }

    /**
     * Writes this entry as a Node element under parent.
     */
    public void marshall(Document doc, Element parent) {
        Element e = doc.createElement("Node");
        if (type != null) {
            e.setAttribute("type", type);
        }
        if (isSlot()) {
            e.setAttribute("params", String.join(",", paramNames));
        } else {
            e.setAttribute("children", String.valueOf(childCount));
            e.setAttribute("values", String.join("|", values));
        }
        parent.appendChild(e);
    }

    public String toString() {
        return isSlot() ? String.format("{%s} %s", String.join(",", paramNames), type)
                        : String.format("%s %s (%d)", type, values, childCount);
    }
}
