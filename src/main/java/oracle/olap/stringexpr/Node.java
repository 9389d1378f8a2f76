package oracle.olap.stringexpr;

/**
 * A node of a string-expression parse tree.
 */
public interface Node {
    void jjtSetParent(Node n);

    Node jjtGetParent();

    void jjtAddChild(Node n, int i);

    Node jjtGetChild(int i);

    int jjtGetNumChildren();
}
