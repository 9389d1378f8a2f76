// Stand-in for the editor library's text style (oracle.javatools.editor.language.BaseStyle).
package oracle.javatools.editor.language;

import java.awt.Color;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** A text style; a derived style takes the colour and font of its parent. */
public class BaseStyle {
    private final BaseStyle parent;
    private final Color foreground;
    private final boolean bold;
    private final boolean italic;

    BaseStyle(BaseStyle parent, Color foreground, boolean bold, boolean italic) {
        this.parent = parent;
        this.foreground = foreground;
        this.bold = bold;
        this.italic = italic;
    }

    public AttributeSet getAttributes() {
        if (parent != null && foreground == null)
            return parent.getAttributes();
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setForeground(a, foreground == null ? Color.BLACK : foreground);
        StyleConstants.setBold(a, bold);
        StyleConstants.setItalic(a, italic);
        return a;
    }
}
