// Stand-in for the host IDE's message bundle base class (oracle.dbtools.raptor.utils.MessagesBase).
package oracle.dbtools.raptor.utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Reads the .properties bundle named after the subclass (a.b.C -> a/b/C.properties) from the given
 * class loader. A missing text key comes back wrapped as "!key!"; a missing image key throws
 * MissingResourceException; format works like MessageFormat.
 */
public class MessagesBase {
    private final String bundleName;
    private final ClassLoader loader;
    private ResourceBundle bundle;

    protected MessagesBase(String bundleName, ClassLoader loader) {
        this.bundleName = bundleName;
        this.loader = loader != null ? loader : MessagesBase.class.getClassLoader();
    }

    public synchronized ResourceBundle getResourceBundle() {
        if (bundle == null) {
            String path = bundleName.replace('.', '/') + ".properties";
            try (InputStream in = loader.getResourceAsStream(path)) {
                bundle = in == null ? new PropertyResourceBundle(InputStream.nullInputStream())
                        : new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new MissingResourceException(e.getMessage(), bundleName, "");
            }
        }
        return bundle;
    }

    private String lookup(String key) {
        if (key == null) {
            return null;
        }
        ResourceBundle b = getResourceBundle();
        return b.containsKey(key) ? b.getString(key) : null;
    }

    protected String getStringImpl(String key) {
        String value = lookup(key);
        return value != null ? value : "!" + key + "!";
    }

    protected String formatImpl(String key, Object... args) {
        String value = lookup(key);
        if (value == null) {
            return "!" + key + "!";
        }
        return args == null || args.length == 0 ? value : MessageFormat.format(value, args);
    }

    protected Integer getIntegerImpl(String key) {
        String value = lookup(key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private URL imageUrl(String key) {
        String value = lookup(key);
        if (value == null) {
            throw new MissingResourceException("No image for key " + key, bundleName, key);
        }
        String path = value.startsWith("/") ? value.substring(1) : value;
        URL url = loader.getResource(path);
        if (url == null) {
            throw new MissingResourceException("No image file " + value, bundleName, key);
        }
        return url;
    }

    protected Image getImageImpl(String key) {
        return Toolkit.getDefaultToolkit().getImage(imageUrl(key));
    }

    protected Icon getIconImpl(String key) {
        return new ImageIcon(imageUrl(key));
    }
}
