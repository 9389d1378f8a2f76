// Stand-in for the host IDE's cell of an Earley matrix (oracle.dbtools.parser.Cell).
package oracle.dbtools.parser;

/** Pairs of (rule, position in the rule) recognized over one span. */
public class Cell {
    private final int[] rules;
    private final int[] positions;

    public Cell(int[] rules, int[] positions) {
        this.rules = rules;
        this.positions = positions;
    }

    public int size() {
        return rules.length;
    }

    public int getRule(int i) {
        return rules[i];
    }

    public int getPosition(int i) {
        return positions[i];
    }
}
