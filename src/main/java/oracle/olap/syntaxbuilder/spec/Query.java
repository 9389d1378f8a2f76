package oracle.olap.syntaxbuilder.spec;

/**
 * The text of a Sql element's query.
 */
public class Query extends SpecItem {
}
