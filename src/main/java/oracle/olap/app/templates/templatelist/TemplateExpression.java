package oracle.olap.app.templates.templatelist;

/**
 * A named expression of a given type. As an XML element of a template or template list it
 * holds one form of the template's expression.
 */
public class TemplateExpression implements Cloneable {
    private String name;
    private String expression;
    private String type;

    public TemplateExpression() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Expressions of the same kind are the same when their names match, ignoring case: a
     * calculation and its naming rule entry, read from different parts of a file, are one.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != getClass() || name == null) {
            return false;
        }
        return name.equalsIgnoreCase(((TemplateExpression) o).name);
    }

    public int hashCode() {
        return name == null ? 0 : name.toUpperCase().hashCode();
    }
}
