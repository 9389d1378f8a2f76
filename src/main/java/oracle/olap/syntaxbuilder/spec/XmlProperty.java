package oracle.olap.syntaxbuilder.spec;

/**
 * Names a property whose value is spec XML to include at this place.
 */
public class XmlProperty extends SpecItem {
    public String getProperty() { return get("property"); }
    public void setProperty(String v) { set("property", v); }
}
