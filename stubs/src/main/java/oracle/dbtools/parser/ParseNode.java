// Stand-in for the host IDE's node of a parse tree (oracle.dbtools.parser.ParseNode).
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/** Covers the tokens [from,to); carries the grammar symbols it stands for and its children. */
public class ParseNode implements Comparable<ParseNode> {
    public int from;
    public int to;
    private final Set<Integer> symbols = new TreeSet<>();
    private final SortedSet<ParseNode> children = new TreeSet<>();
    private final Earley earley;

    public ParseNode(int from, int to, int symbol, int rule, Earley earley) {
        this.from = from;
        this.to = to;
        this.earley = earley;
        if (symbol >= 0) {
            symbols.add(symbol);
        }
    }

    /** Adds a node found at the top level of this one as its child. */
    public void addTopLevel(ParseNode child) {
        children.add(child);
    }

    public boolean contains(int symbol) {
        return symbols.contains(symbol);
    }

    public SortedSet<ParseNode> children() {
        return children;
    }

    /** This node and all below it, parents first. */
    public List<ParseNode> descendants() {
        List<ParseNode> out = new ArrayList<>();
        out.add(this);
        for (ParseNode c : children()) {
            out.addAll(c.descendants());
        }
        return out;
    }

    /** The node below this one covering exactly [from,to) and standing for the symbol, or null. */
    public ParseNode descendant(int from, int to, int symbol) {
        for (ParseNode n : descendants()) {
            if (n.from == from && n.to == to && n.contains(symbol)) {
                return n;
            }
        }
        return null;
    }

    /** The innermost node of this tree that has a child covering exactly [from,to), or null. */
    public ParseNode parent(int from, int to) {
        for (ParseNode c : children()) {
            if (c.from == from && c.to == to) {
                return this;
            }
            if (c.from <= from && to <= c.to) {
                return c.parent(from, to);
            }
        }
        return null;
    }

    /** The token texts of the node joined by spaces. */
    public String content(List<LexerToken> tokens) {
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(from, 0); i < to && i < tokens.size(); i++) {
            sb.append(i > from ? " " : "").append(tokens.get(i).content);
        }
        return sb.toString();
    }

    public void printTree() {
        print("");
    }

    private void print(String indent) {
        StringBuilder names = new StringBuilder();
        for (int s : symbols) {
            names.append(' ').append(earley != null ? earley.allSymbols[s] : String.valueOf(s));
        }
        System.out.println(indent + "[" + from + "," + to + ")" + names);
        for (ParseNode c : children()) {
            c.print(indent + "  ");
        }
    }

    /** By start, longer spans first. */
    @Override
    public int compareTo(ParseNode o) {
        if (from != o.from) {
            return Integer.compare(from, o.from);
        }
        if (to != o.to) {
            return Integer.compare(o.to, to);
        }
        return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
    }
}
