package oracle.olap.app.syntaxparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.app.templates.templateview.TemplateHyperParam;

/**
 * Matches a parse tree against a pattern and its alternatives. The score counts the matched
 * entries (2 for a literal, 1 for a parameter slot) of the best pattern that covers the whole
 * tree, 0 when none does. With parameters given, each slot's subtree becomes the value of the
 * parameters of its names.
 */
class Matcher implements NodeProcessor {
    private final FlatNode head;
    private final List<TemplateHyperParam> params;
    private final List<ParseNode> nodes = new ArrayList<ParseNode>();
    private int score;

    Matcher(FlatNode head, List<TemplateHyperParam> params) {
        this.head = head;
        this.params = params;
    }

    public ParseNode processNode(ParseNode node) {
        nodes.add(node);
        return node;
    }

    public boolean abort() {
        return false;
    }

    public void finish() {
        Map<String, ParseNode> best = null;
        for (FlatNode pattern = head; pattern != null; pattern = pattern.alternative) {
            Map<String, ParseNode> slots = new HashMap<String, ParseNode>();
            int s = match(pattern, slots);
            if (s > score) {
                score = s;
                best = slots;
            }
        }
        if (best != null && params != null) {
            for (TemplateHyperParam p : params) {
                ParseNode value = best.get(p.getName());
                if (value != null) {
                    p.setValue(value);
                }
            }
        }
    }

    private int match(FlatNode pattern, Map<String, ParseNode> slots) {
        int s = 0;
        int i = 0;
        for (FlatNode f = pattern; f != null; f = f.next) {
            if (i >= nodes.size()) {
                return 0;
            }
            ParseNode n = nodes.get(i);
            if (f.isSlot()) {
                for (String name : f.paramNames) {
                    slots.put(name, n);
                }
                i += size(n);
                s += 1;
            } else {
                String v = n.getValue() == null ? null : n.getValue().toUpperCase();
                boolean sameType = f.type == null ? n.getType() == null : f.type.equals(n.getType());
                if (!sameType || f.childCount != n.getChildCount() || (!f.values.isEmpty() && !f.values.contains(v))) {
                    return 0;
                }
                i++;
                s += 2;
            }
        }
        return i == nodes.size() ? s : 0;
    }

    /**
     * The node and all below it.
     */
    private static int size(ParseNode n) {
        int size = 1;
        for (int c = 0; c < n.getChildCount(); c++) {
            size += size((ParseNode) n.getChildAt(c));
        }
        return size;
    }

    public int getScore() {
        return score;
    }
}
