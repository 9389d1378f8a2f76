/*
 * Attribute accessors over SpecItem's map. Each getter returns null until its attribute is set,
 * and each value that has been set is written by toXml as an attribute of the same name.
 */
package oracle.olap.syntaxbuilder.spec;

/**
 * A folder of the spec tree.
 */
public class Category extends BaseSpecNode {
    public String getName() { return get("name"); }
    public void setName(String v) { set("name", v); }
    public String getIcon() { return get("icon"); }
    public void setIcon(String v) { set("icon", v); }
    public String getDoc() { return get("doc"); }
    public void setDoc(String v) { set("doc", v); }
}
