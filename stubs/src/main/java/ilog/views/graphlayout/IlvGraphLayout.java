// Stand-in for the diagram library's graph layout base (ilog.views.graphlayout.IlvGraphLayout).
package ilog.views.graphlayout;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvRect;
import ilog.views.sdm.graphic.IlvSimpleLink;

import java.util.ArrayList;
import java.util.List;

public abstract class IlvGraphLayout {
    private static final float GAP = 40;
    private IlvManager grapher;

    public void attach(IlvManager grapher) {
        this.grapher = grapher;
    }

    /** Moves every node of the attached grapher to the cell that place() gives it. */
    public void performLayout() {
        if (grapher == null) {
            return;
        }
        List<IlvGraphic> nodes = new ArrayList<>();
        List<int[]> links = new ArrayList<>();
        for (IlvGraphic g : grapher.getGraphics()) {
            if (!(g instanceof IlvSimpleLink)) {
                nodes.add(g);
            }
        }
        for (IlvGraphic g : grapher.getGraphics()) {
            if (g instanceof IlvSimpleLink) {
                int a = nodes.indexOf(((IlvSimpleLink) g).getFrom());
                int b = nodes.indexOf(((IlvSimpleLink) g).getTo());
                if (a >= 0 && b >= 0) {
                    links.add(new int[] {a, b});
                }
            }
        }
        float w = 0, h = 0;
        for (IlvGraphic g : nodes) {
            w = Math.max(w, g.boundingBox().width);
            h = Math.max(h, g.boundingBox().height);
        }
        // Unlike the library's layouts, which work out their own geometry, this stub centres each
        // node in a uniform grid of cells, each as large as the largest node plus a gap.
        float[][] cells = place(nodes.size(), links);
        for (int i = 0; i < nodes.size(); i++) {
            IlvRect b = nodes.get(i).boundingBox();
            float x = GAP / 2 + cells[i][0] * (w + GAP) + (w - b.width) / 2;
            float y = GAP / 2 + cells[i][1] * (h + GAP) + (h - b.height) / 2;
            nodes.get(i).translate(x - b.x, y - b.y);
        }
        grapher.reDraw();
    }

    /** Column and row (in cells, fractions allowed, not negative) of each node. */
    protected abstract float[][] place(int count, List<int[]> links);
}
