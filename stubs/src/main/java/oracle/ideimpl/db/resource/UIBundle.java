// Stand-in for the host IDE's database editor texts (oracle.ideimpl.db.resource.UIBundle).
package oracle.ideimpl.db.resource;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UIBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("oracle.ideimpl.db.resource.UIBundle");

    public static String get(String key) {
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }

    public static String format(String key, Object[] args) {
        return MessageFormat.format(get(key), args);
    }
}
