package oracle.olap.app.syntaxparser;

/**
 * Visits the nodes of a parse tree in pre-order.
 */
interface NodeProcessor {
    /**
     * Returns the node whose children are visited next, or null to skip them.
     */
    ParseNode processNode(ParseNode node);

    /**
     * True to stop the walk; finish is then not called.
     */
    boolean abort();

    void finish();
}
