// Stand-in for the diagram library's bus layout (ilog.views.graphlayout.bus.IlvBusLayout).
package ilog.views.graphlayout.bus;

import ilog.views.graphlayout.IlvGraphLayout;

import java.util.List;

public class IlvBusLayout extends IlvGraphLayout {
    /** One row of nodes, every other one set half a row lower. */
    @Override
    protected float[][] place(int count, List<int[]> links) {
        float[][] cells = new float[count][];
        for (int i = 0; i < count; i++) {
            cells[i] = new float[] {i, (i % 2) / 2f};
        }
        return cells;
    }
}
