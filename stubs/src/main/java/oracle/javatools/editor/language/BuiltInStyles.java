// Stand-in for the editor library's built-in styles (oracle.javatools.editor.language.BuiltInStyles).
package oracle.javatools.editor.language;

public class BuiltInStyles {
    public final BaseStyle plainStyle;

    public BuiltInStyles(StyleRegistry registry) {
        plainStyle = registry.lookupStyle("base-plain-style");
    }
}
