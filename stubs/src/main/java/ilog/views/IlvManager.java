// Stand-in for the diagram library's graphic container (ilog.views.IlvManager).
package ilog.views;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class IlvManager extends IlvGraphic {
    private final List<IlvGraphic> objects = new ArrayList<>();
    private final List<Integer> layers = new ArrayList<>();
    private final List<Component> views = new ArrayList<>();

    public void addObject(IlvGraphic g, int layer, boolean redraw) {
        int i = 0;
        while (i < layers.size() && layers.get(i) <= layer) {
            i++;
        }
        objects.add(i, g);
        layers.add(i, layer);
        if (redraw) {
            reDraw();
        }
    }

    /** The frame drawn around the contents; none is drawn here. */
    public void setFrame(Object frame) {
    }

    public List<IlvGraphic> getGraphics() {
        return new ArrayList<>(objects);
    }

    public void clear() {
        objects.clear();
        layers.clear();
    }

    public void addView(Component view) {
        views.add(view);
    }

    public void reDraw() {
        for (Component c : views) {
            c.revalidate();
            c.repaint();
        }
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
