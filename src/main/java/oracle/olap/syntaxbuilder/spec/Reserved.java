package oracle.olap.syntaxbuilder.spec;

/**
 * A reserved word of the expression language.
 */
public class Reserved extends SpecItem {
    public String getName() { return get("name"); }
    public void setName(String v) { set("name", v); }
}
