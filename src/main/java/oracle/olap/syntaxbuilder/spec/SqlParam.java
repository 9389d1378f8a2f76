package oracle.olap.syntaxbuilder.spec;

/**
 * A bind of a Sql query: taken from the property of its name, else from the tree node depth
 * levels up; id is its 1-based position.
 */
public class SqlParam extends SpecItem {
    public String getName() { return get("name"); }
    public void setName(String v) { set("name", v); }
    public int getDepth() { return get("depth") == null ? 0 : Integer.parseInt(get("depth")); }
    public void setDepth(String v) { set("depth", v); }
    public int getId() { return Integer.parseInt(get("id")); }
    public void setId(String v) { set("id", v); }
}
