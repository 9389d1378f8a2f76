// Stand-in for the host IDE's grid layout builder of editor pages (oracle.ideimpl.db.DBUILayoutHelper).
package oracle.ideimpl.db;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JScrollPane;

public class DBUILayoutHelper {
    private final Container container;
    private final Map<Component, GridBagConstraints> cells = new LinkedHashMap<>();
    private int row;
    private int column;

    public DBUILayoutHelper(Container container, boolean flat) {
        this.container = container;
    }

    public void nextRow() {
        row++;
        column = 0;
    }

    public void nextColumn() {
        column++;
    }

    public void add(Component c) {
        boolean grow = c instanceof JScrollPane;
        add(c, 1, 1, grow, grow);
    }

    public void add(Component c, int width, int height) {
        boolean grow = c instanceof JScrollPane;
        add(c, width, height, grow, grow);
    }

    public void add(Component c, int width, int height, boolean growX, boolean growY) {
        GridBagConstraints g = new GridBagConstraints(column, row, width, height, growX ? 1 : 0,
                growY && c instanceof JScrollPane ? 1 : 0, GridBagConstraints.WEST,
                growX ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        if (c instanceof JScrollPane && growY) {
            g.fill = GridBagConstraints.BOTH;
        }
        cells.put(c, g);
        column += width;
    }

    public GridBagConstraints getConstraints(Component c) {
        return cells.get(c);
    }

    /** Puts the added components into the container. */
    public void layout() {
        container.setLayout(new GridBagLayout());
        for (Map.Entry<Component, GridBagConstraints> e : cells.entrySet()) {
            container.add(e.getKey(), e.getValue());
        }
    }
}
