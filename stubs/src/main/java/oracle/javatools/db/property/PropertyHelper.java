// Stand-in for the host's reader of object properties by name (oracle.javatools.db.property.PropertyHelper).
package oracle.javatools.db.property;

import java.lang.reflect.Method;

public class PropertyHelper {
    public Object getPropertyValueOrFail(Object object, String name) throws MissingPropertyException {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] { "get", "is" }) {
            try {
                Method m = object.getClass().getMethod(prefix + cap);
                return m.invoke(object);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (ReflectiveOperationException e) {
                throw new MissingPropertyException(name + ": " + e.getMessage());
            }
        }
        throw new MissingPropertyException(name);
    }
}
