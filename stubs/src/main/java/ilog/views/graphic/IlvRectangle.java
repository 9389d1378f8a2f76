// Stand-in for the diagram library's rectangle graphic (ilog.views.graphic.IlvRectangle).
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

public class IlvRectangle extends IlvGraphic {
    private final IlvRect rect;
    private final int radius;

    /** A rectangle with rounded corners of the given radius, stroked and/or filled. */
    public IlvRectangle(IlvRect rect, boolean strokeOn, boolean fillOn, int radius) {
        this.rect = new IlvRect(rect.x, rect.y, rect.width, rect.height);
        this.strokeOn = strokeOn;
        this.fillOn = fillOn;
        this.radius = radius;
    }

    @Override
    public IlvRect boundingBox() {
        return new IlvRect(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public void draw(Graphics2D g) {
        RoundRectangle2D shape = new RoundRectangle2D.Float(rect.x, rect.y, rect.width, rect.height, radius, radius);
        if (fillOn) {
            // Fill and stroke colours are fixed in this stub, unlike the library's rectangle,
            // which paints with its settable background and foreground colours.
            g.setColor(new Color(235, 241, 250));
            g.fill(shape);
        }
        if (strokeOn) {
            g.setColor(Color.GRAY);
            g.draw(shape);
        }
    }

    @Override
    public void translate(float dx, float dy) {
        rect.x += dx;
        rect.y += dy;
    }
}
