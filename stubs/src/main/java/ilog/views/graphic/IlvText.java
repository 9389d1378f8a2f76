// Stand-in for the diagram library's text graphic (ilog.views.graphic.IlvText).
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

public class IlvText extends IlvGraphic {
    private static final int CENTER = 16;
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private float x;
    private float y;
    private final String[] lines;
    private float left, right, top, bottom;
    private int alignment;
    private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);

    /** Text whose box has its top left corner at the point. */
    public IlvText(IlvPoint at, String label) {
        x = at.x;
        y = at.y;
        lines = (label == null ? "" : label).split("\n", -1);
    }

    public void setLeftMargin(float m) {
        left = m;
    }

    public void setRightMargin(float m) {
        right = m;
    }

    public void setTopMargin(float m) {
        top = m;
    }

    public void setBottomMargin(float m) {
        bottom = m;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
        }
    }

    private float lineHeight() {
        LineMetrics lm = font.getLineMetrics("Mg", FRC);
        return lm.getAscent() + lm.getDescent() + lm.getLeading();
    }

    private float textWidth() {
        float w = 0;
        for (String s : lines) {
            w = Math.max(w, (float) font.getStringBounds(s, FRC).getWidth());
        }
        return w;
    }

    @Override
    public IlvRect boundingBox() {
        return new IlvRect(x, y, left + textWidth() + right, top + lines.length * lineHeight() + bottom);
    }

    @Override
    public void draw(Graphics2D g) {
        IlvRect b = boundingBox();
        if (fillOn) {
            // Box fill, border and text colours are fixed here, whereas the library's text graphic
            // draws with its own settable colours.
            g.setColor(Color.WHITE);
            g.fill(b);
        }
        if (strokeOn) {
            g.setColor(Color.GRAY);
            g.draw(b);
        }
        g.setColor(Color.BLACK);
        g.setFont(font);
        float h = lineHeight();
        float ascent = font.getLineMetrics("Mg", FRC).getAscent();
        float inner = textWidth();
        for (int i = 0; i < lines.length; i++) {
            float lx = x + left;
            if (alignment == CENTER) {
                lx += (inner - (float) font.getStringBounds(lines[i], FRC).getWidth()) / 2;
            }
            g.drawString(lines[i], lx, y + top + i * h + ascent);
        }
    }

    @Override
    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
