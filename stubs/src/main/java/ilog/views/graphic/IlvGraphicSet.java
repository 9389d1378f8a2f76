// Stand-in for the diagram library's group of graphics (ilog.views.graphic.IlvGraphicSet).
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class IlvGraphicSet extends IlvGraphic {
    private final List<IlvGraphic> objects = new ArrayList<>();

    /**
     * The stub ignores redraw; the library redraws the new object when it is true.
     */
    public void addObject(IlvGraphic g, boolean redraw) {
        objects.add(g);
    }

    @Override
    protected List<IlvGraphic> children() {
        return objects;
    }

    @Override
    public IlvRect boundingBox() {
        return union(objects);
    }

    @Override
    public void draw(Graphics2D g) {
        for (IlvGraphic o : objects) {
            o.draw(g);
        }
    }

    @Override
    public void translate(float dx, float dy) {
        for (IlvGraphic o : objects) {
            o.translate(dx, dy);
        }
    }
}
