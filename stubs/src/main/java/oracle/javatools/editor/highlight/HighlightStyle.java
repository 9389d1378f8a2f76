// Stand-in for the editor library's highlight style (oracle.javatools.editor.highlight.HighlightStyle).
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Paints a background colour, or a wavy underline when an underline colour is given. A new style
 * is registered under its id.
 */
public class HighlightStyle extends DefaultHighlighter.DefaultHighlightPainter {
    private final String id;
    private final Color underline;

    public HighlightStyle(String id, Color background, Color underline) {
        super(background == null && underline != null ? new Color(0, 0, 0, 0) : background);
        this.id = id;
        this.underline = underline;
        HighlightRegistry.getInstance().addStyle(this);
    }

    public String getId() {
        return id;
    }

    public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view) {
        if (underline == null)
            return super.paintLayer(g, p0, p1, bounds, c, view);
        try {
            Shape s = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, bounds);
            Rectangle r = s instanceof Rectangle ? (Rectangle) s : s.getBounds();
            g.setColor(underline);
            int y = r.y + r.height - 2;
            for (int x = r.x; x < r.x + r.width; x += 4) {
                g.drawLine(x, y, x + 2, y + 2);
                g.drawLine(x + 2, y + 2, x + 4, y);
            }
            return r;
        } catch (Exception e) {
            return null;
        }
    }
}
