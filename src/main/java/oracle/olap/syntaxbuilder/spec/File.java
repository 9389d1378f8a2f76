package oracle.olap.syntaxbuilder.spec;

/**
 * An included spec or template-list resource, bound with the classes of its package.
 */
public class File extends SpecItem {
    public String getPath() { return get("path"); }
    public void setPath(String v) { set("path", v); }
    public String getPackage() { return get("package"); }
    public void setPackage(String v) { set("package", v); }
}
