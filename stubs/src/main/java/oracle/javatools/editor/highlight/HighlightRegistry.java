// Stand-in for the editor library's registry of highlight styles (oracle.javatools.editor.highlight.HighlightRegistry).
package oracle.javatools.editor.highlight;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HighlightRegistry {
    private static final HighlightRegistry instance = new HighlightRegistry();
    private final Map<String, HighlightStyle> styles = new ConcurrentHashMap<String, HighlightStyle>();

    public static HighlightRegistry getInstance() {
        return instance;
    }

    public void addStyle(HighlightStyle style) {
        styles.put(style.getId(), style);
    }

    public HighlightStyle lookupStyle(String id) {
        return styles.get(id);
    }
}
