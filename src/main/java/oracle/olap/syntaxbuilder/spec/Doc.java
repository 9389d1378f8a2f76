/*
 * Name and path are stored as attributes: toXml writes them, and they read back as null when
 * absent.
 */
package oracle.olap.syntaxbuilder.spec;

/**
 * A named documentation page resource.
 */
public class Doc extends SpecItem {
    public String getName() { return get("name"); }
    public void setName(String v) { set("name", v); }
    public String getPath() { return get("path"); }
    public void setPath(String v) { set("path", v); }
}
