// Stand-in for the diagram library's rectangle (ilog.views.IlvRect).
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float {
    public IlvRect(float x, float y, float w, float h) {
        super(x, y, w, h);
    }
}
