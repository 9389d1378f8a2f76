// Stand-in for the diagram library's straight link graphic (ilog.views.sdm.graphic.IlvSimpleLink).
package ilog.views.sdm.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class IlvSimpleLink extends IlvGraphic {
    private final IlvGraphic from;
    private final IlvGraphic to;
    private final boolean oriented;

    /** A straight line between the two graphics' borders, with an arrow head when oriented. */
    public IlvSimpleLink(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
        // This stub drops the points argument, so the line never bends; in the library a link
        // passes through such intermediate points.
        this.from = from;
        this.to = to;
        this.oriented = oriented;
    }

    public IlvGraphic getFrom() {
        return from;
    }

    public IlvGraphic getTo() {
        return to;
    }

    /** Where the line from the centre of a towards the centre of b leaves a's box. */
    private static float[] border(IlvRect a, IlvRect b) {
        float cx = (float) a.getCenterX(), cy = (float) a.getCenterY();
        float dx = (float) b.getCenterX() - cx, dy = (float) b.getCenterY() - cy;
        if (dx == 0 && dy == 0) {
            return new float[] {cx, cy};
        }
        float t = Math.min(dx == 0 ? Float.MAX_VALUE : a.width / 2 / Math.abs(dx),
                           dy == 0 ? Float.MAX_VALUE : a.height / 2 / Math.abs(dy));
        t = Math.min(t, 1);
        return new float[] {cx + dx * t, cy + dy * t};
    }

    private float[] ends() {
        IlvRect a = from.boundingBox(), b = to.boundingBox();
        float[] p = border(a, b), q = border(b, a);
        return new float[] {p[0], p[1], q[0], q[1]};
    }

    @Override
    public IlvRect boundingBox() {
        float[] e = ends();
        return new IlvRect(Math.min(e[0], e[2]), Math.min(e[1], e[3]), Math.abs(e[2] - e[0]), Math.abs(e[3] - e[1]));
    }

    @Override
    public void draw(Graphics2D g) {
        float[] e = ends();
        g.setColor(Color.DARK_GRAY);
        g.draw(new Line2D.Float(e[0], e[1], e[2], e[3]));
        double len = Math.hypot(e[2] - e[0], e[3] - e[1]);
        if (oriented && len > 0) {
            double ux = (e[2] - e[0]) / len, uy = (e[3] - e[1]) / len;
            Path2D.Double head = new Path2D.Double();
            head.moveTo(e[2], e[3]);
            head.lineTo(e[2] - 10 * ux - 4 * uy, e[3] - 10 * uy + 4 * ux);
            head.lineTo(e[2] - 10 * ux + 4 * uy, e[3] - 10 * uy - 4 * ux);
            head.closePath();
            g.fill(head);
        }
    }

    @Override
    public void translate(float dx, float dy) {
    }
}
