package oracle.olap.app.util;

import javax.swing.Icon;

/**
 * Looks up an icon by its resource key.
 */
public interface FetchIcon {
    public Icon getIcon(String key);
}
