// Stand-in for the host IDE's Earley parse matrix (oracle.dbtools.parser.Matrix).
package oracle.dbtools.parser;

import java.util.HashMap;
import java.util.Map;

public class Matrix {
    private final Earley parser;
    private final Map<Long, Cell> cells = new HashMap<>();

    public Matrix(Earley parser) {
        this.parser = parser;
    }

    public void initCells(int size) {
        cells.clear();
    }

    /**
     * This stub never stores a cell, so this always gives null, unlike a matrix that parsing
     * fills.
     */
    public Cell get(int x, int y) {
        return cells.get(((long) x << 32) | y);
    }
}
