package oracle.olap.stringexpr;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the parse tree nodes: keeps the parent and the children in order.
 */
public class SimpleNode implements Node {
    protected Node parent;
    protected List<Node> children = new ArrayList<Node>();
    protected int id;
    protected StringExprParser parser;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(StringExprParser p, int i) {
        this(i);
        parser = p;
    }

    public void jjtSetParent(Node n) {
        parent = n;
    }

    public Node jjtGetParent() {
        return parent;
    }

    public void jjtAddChild(Node n, int i) {
        while (children.size() <= i)
            children.add(null);
        children.set(i, n);
    }

    public Node jjtGetChild(int i) {
        return children.get(i);
    }

    public int jjtGetNumChildren() {
        return children.size();
    }

    /** Adds n as the last child. */
    void add(Node n) {
        jjtAddChild(n, children.size());
        n.jjtSetParent(this);
    }
}
