// Stand-in for the diagram library's grid layout (ilog.views.graphlayout.grid.IlvGridLayout).
package ilog.views.graphlayout.grid;

import ilog.views.graphlayout.IlvGraphLayout;

import java.util.List;

public class IlvGridLayout extends IlvGraphLayout {
    @Override
    protected float[][] place(int count, List<int[]> links) {
        int columns = (int) Math.ceil(Math.sqrt(count));
        float[][] cells = new float[count][];
        for (int i = 0; i < count; i++) {
            cells[i] = new float[] {i % columns, i / columns};
        }
        return cells;
    }
}
