package oracle.olap.syntaxbuilder.spec;

/**
 * A spec element shown only in the contexts it names ('|'-separated); null means every context.
 */
public interface NodeWithContext {
    String getContext();
}
