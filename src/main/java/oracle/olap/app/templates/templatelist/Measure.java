/*
 * A bean whose setters take attribute text and whose toXML writes it back as one indented Measure
 * element.
 */
package oracle.olap.app.templates.templatelist;

/**
 * A measure named in a template list file, and whether it is chosen.
 */
public class Measure {
    private String name;
    private boolean selected;

    public Measure() {
    }

    public Measure(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only "true", in any case, selects; null or any other text unselects.
     */
    public void setSelected(String selected) {
        this.selected = Boolean.parseBoolean(selected);
    }

    public String toXML() {
        return String.format("  <Measure name=\"%s\" selected=\"%s\"/>\n", name, selected);
    }
}
