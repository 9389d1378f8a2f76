// Stand-in for the diagram library's ring layout (ilog.views.graphlayout.circular.IlvCircularLayout).
package ilog.views.graphlayout.circular;

import ilog.views.graphlayout.IlvGraphLayout;

import java.util.List;

public class IlvCircularLayout extends IlvGraphLayout {
    @Override
    protected float[][] place(int count, List<int[]> links) {
        float r = Math.max(1, count / (float) Math.PI / 2 * 1.2f);
        float[][] cells = new float[count][];
        for (int i = 0; i < count; i++) {
            double a = 2 * Math.PI * i / Math.max(1, count);
            cells[i] = new float[] {(float) (r + r * Math.cos(a)), (float) (r + r * Math.sin(a))};
        }
        return cells;
    }
}
