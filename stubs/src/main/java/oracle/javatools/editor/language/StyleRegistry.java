// Stand-in for the editor library's style registry (oracle.javatools.editor.language.StyleRegistry).
package oracle.javatools.editor.language;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the text styles by id; starts with the base styles that language styles derive from. */
public class StyleRegistry {
    private static final StyleRegistry instance = new StyleRegistry();
    private final Map<String, BaseStyle> styles = new ConcurrentHashMap<String, BaseStyle>();

    public static StyleRegistry getInstance() {
        return instance;
    }

    private StyleRegistry() {
        base("base-plain-style", Color.BLACK, false, false);
        base("base-comment-style", new Color(0, 128, 0), false, true);
        base("base-string-style", new Color(0, 0, 192), false, false);
        base("base-keyword-style", new Color(0, 0, 128), true, false);
        base("base-identifier-style", Color.BLACK, false, false);
        base("base-number-style", new Color(128, 0, 128), false, false);
        base("base-brace-style", new Color(96, 96, 96), true, false);
        base("base-operator-style", new Color(96, 96, 96), false, false);
    }

    private void base(String id, Color c, boolean bold, boolean italic) {
        styles.put(id, new BaseStyle(null, c, bold, italic));
    }

    public BaseStyle lookupStyle(String id) {
        return id == null ? null : styles.get(id);
    }

    /** A style with the look of the parent style; the display name is not kept. */
    public BaseStyle createStyle(String id, String name, String parentId) {
        BaseStyle s = new BaseStyle(lookupStyle(parentId), null, false, false);
        styles.put(id, s);
        return s;
    }
}
