/*
 * Holds one element's attributes in the order they were set, its children in a single ordered
 * list, and its text; subclasses expose these through typed accessors. toXml writes the element
 * recursively, using the simple class name as the tag, so each subclass's name is its XML tag.
 * Attributes with a null value are skipped, text is written before children, and every element
 * ends with a line break.
 */
package oracle.olap.syntaxbuilder.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of the expression spec XML: its attributes, its child elements and its text, bound
 * from the XML by tag name and written back by toXml.
 */
public abstract class SpecItem implements NodeWithContext {
    /**
     * A LinkedHashMap keeps attributes in the order first set, which is the order toXml writes
     * them; setting an attribute again keeps its place.
     */
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();
    private final List<SpecItem> children = new ArrayList<SpecItem>();
    private String text;

    protected String get(String name) {
        return attrs.get(name);
    }

    protected void set(String name, String value) {
        attrs.put(name, value);
    }

    protected void add(SpecItem child) {
        children.add(child);
    }

    /**
     * A linear scan on each call. Because isInstance is used, subclasses of the requested type
     * match as well.
     */
    protected <T extends SpecItem> List<T> children(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (SpecItem c : children)
            if (type.isInstance(c))
                list.add(type.cast(c));
        return list;
    }

    public String getContext() {
        return get("context");
    }

    public void setContext(String context) {
        set("context", context);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void toXml(StringBuilder sb) {
        // The tag comes from the runtime class, so a subclass of Category writes its own name, not
        // "Category".
        String tag = getClass().getSimpleName();
        sb.append('<').append(tag);
        for (Map.Entry<String, String> a : attrs.entrySet())
            if (a.getValue() != null)
                sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        sb.append('>');
        if (text != null)
            sb.append(escape(text));
        for (SpecItem c : children)
            c.toXml(sb);
        sb.append("</").append(tag).append(">\n");
    }

    private static String escape(String s) {
        // "&" is replaced first so the "&" in entities added afterwards is not escaped again:
        // "a<b" becomes "a&lt;b", not "a&amp;lt;b". Double quotes are escaped to match the
        // double-quoted attributes that toXml writes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
