// Stand-in for the host's filter of objects by a property value (oracle.javatools.db.property.PropertyFilter).
package oracle.javatools.db.property;

public class PropertyFilter {
    private final String propertyPath;
    private final Object value;

    public PropertyFilter(String propertyPath, Object value) {
        this.propertyPath = propertyPath;
        this.value = value;
    }

    public String getPropertyPath() {
        return propertyPath;
    }

    public Object getValue() {
        return value;
    }
}
