package oracle.olap.syntaxbuilder.spec;

/**
 * The root element of an expression spec.
 */
public class Spec extends BaseSpecNode {
}
