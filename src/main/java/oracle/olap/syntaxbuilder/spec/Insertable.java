/*
 * Attribute accessors for an insertable leaf. getSyntax falls back in order from the syntax
 * attribute to the element text to the name, so an item with only the name SUM yields SUM. The
 * button and default flags use Boolean.parseBoolean, so a missing attribute, or any text other
 * than "true" in any letter case, gives false.
 */
package oracle.olap.syntaxbuilder.spec;

/**
 * A spec tree leaf whose syntax (else its text, else its name) is inserted into the expression.
 */
public class Insertable extends BaseSpecNode {
    public String getName() { return get("name"); }
    public void setName(String v) { set("name", v); }
    public String getSyntax() { return get("syntax") != null ? get("syntax") : getText() != null ? getText() : getName(); }
    public void setSyntax(String v) { set("syntax", v); }
    public String getType() { return get("type"); }
    public void setType(String v) { set("type", v); }
    public String getDoc() { return get("doc"); }
    public void setDoc(String v) { set("doc", v); }
    public String getIcon() { return get("icon"); }
    public void setIcon(String v) { set("icon", v); }
    public boolean isButton() { return Boolean.parseBoolean(get("button")); }
    public void setButton(String v) { set("button", v); }
    public boolean isDefault() { return Boolean.parseBoolean(get("default")); }
    public void setDefault(String v) { set("default", v); }
}
