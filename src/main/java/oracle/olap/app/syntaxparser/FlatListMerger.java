/*
 * A merge pass feeds each visited node to its own NodeFlattener with the parameter patterns set,
 * so a tagged node becomes one slot and its subtree is skipped. finish then compares the flattened
 * list with head and each of its alternatives in turn, changing that chain in place, so holders of
 * head see the widened values or the new alternative.
 */
package oracle.olap.app.syntaxparser;

import java.util.Map;

/**
 * Merges another permutation into a pattern: where the shapes agree the literal values are
 * widened, otherwise the permutation is kept as an alternative pattern of the head.
 */
class FlatListMerger implements NodeProcessor {
    private final FlatNode head;
    private final NodeFlattener flattener = new NodeFlattener();

    FlatListMerger(FlatNode head, Map<String, ParseNode> paramPatterns) {
        this.head = head;
        flattener.setParamPatterns(paramPatterns);
    }

    public ParseNode processNode(ParseNode node) {
        return flattener.processNode(node);
    }

    public boolean abort() {
        return false;
    }

    public void finish() {
        FlatNode added = flattener.flatList;
        if (added == null) {
            return;
        }
        FlatNode last = null;
        for (FlatNode pattern = head; pattern != null; pattern = pattern.alternative) {
            if (sameShape(pattern, added)) {
                // Equal shapes mean equal lengths, so b never runs out before a.
                for (FlatNode a = pattern, b = added; a != null; a = a.next, b = b.next) {
                    a.values.addAll(b.values);
                }
                return;
            }
            last = pattern;
        }
        // No pattern matched, so last is the final alternative; this needs a non-null head.
        last.alternative = added;
    }

    private static boolean sameShape(FlatNode a, FlatNode b) {
        for (; a != null && b != null; a = a.next, b = b.next) {
            if (!a.sameShape(b)) {
                return false;
            }
        }
        return a == null && b == null;
    }
}
