// Stand-in for the settings library's change record (oracle.javatools.data.ChangeInfo).
package oracle.javatools.data;

public class ChangeInfo {
    private final String propertyName;
    private final Object newValue;

    public ChangeInfo(String propertyName, Object newValue) {
        this.propertyName = propertyName;
        this.newValue = newValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public boolean getNewValueAsBoolean() {
        return newValue != null && Boolean.parseBoolean(newValue.toString());
    }
}
