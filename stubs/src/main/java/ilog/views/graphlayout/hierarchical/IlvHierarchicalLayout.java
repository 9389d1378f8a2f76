// Stand-in for the diagram library's layered layout (ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout).
package ilog.views.graphlayout.hierarchical;

import ilog.views.graphlayout.IlvGraphLayout;

import java.util.List;

public class IlvHierarchicalLayout extends IlvGraphLayout {
    private static final int RIGHT_TO_LEFT = 1, LEFT_TO_RIGHT = 2, BOTTOM_TO_TOP = 4;
    private int flowDirection = LEFT_TO_RIGHT;

    /** Ranks keep the order of the nodes; links stay straight. */
    public void setBacktrackCrossingReductionEnabled(boolean on) {
    }

    public void setGlobalLinkStyle(int style) {
    }

    /** 1 right to left, 2 left to right, 4 bottom to top, 8 top to bottom. */
    public void setFlowDirection(int direction) {
        flowDirection = direction;
    }

    @Override
    protected float[][] place(int count, List<int[]> links) {
        // Each node's level is the longest path reaching it; a cycle stops growing after count rounds.
        int[] level = new int[count];
        for (int round = 0; round < count; round++) {
            boolean changed = false;
            for (int[] l : links) {
                if (level[l[1]] < level[l[0]] + 1 && level[l[0]] + 1 < count) {
                    level[l[1]] = level[l[0]] + 1;
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        int maxLevel = 0;
        int[] size = new int[count + 1];
        for (int i = 0; i < count; i++) {
            maxLevel = Math.max(maxLevel, level[i]);
            size[level[i]]++;
        }
        int widest = 0;
        for (int s : size) {
            widest = Math.max(widest, s);
        }
        int[] used = new int[count + 1];
        float[][] cells = new float[count][];
        for (int i = 0; i < count; i++) {
            int l = level[i];
            float along = flowDirection == RIGHT_TO_LEFT || flowDirection == BOTTOM_TO_TOP ? maxLevel - l : l;
            float across = used[l]++ + (widest - size[l]) / 2f;
            boolean horizontal = flowDirection == RIGHT_TO_LEFT || flowDirection == LEFT_TO_RIGHT;
            cells[i] = horizontal ? new float[] {along, across} : new float[] {across, along};
        }
        return cells;
    }
}
