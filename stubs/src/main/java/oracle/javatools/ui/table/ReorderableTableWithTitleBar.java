// Stand-in for the UI library's reorderable table with title bar (oracle.javatools.ui.table.ReorderableTableWithTitleBar).
package oracle.javatools.ui.table;

import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

/** A table in a scroll pane under a bar of move buttons (top, up, down, bottom) and a toolbar. */
public class ReorderableTableWithTitleBar extends JPanel {
    private final JTable table;
    private final JPanel bar = new JPanel(new BorderLayout());
    private final JButton top = new JButton("\u21c8"), up = new JButton("\u2191"),
            down = new JButton("\u2193"), bottom = new JButton("\u21ca");
    private ReorderableTable reorderable;
    private JComponent toolbar;

    public ReorderableTableWithTitleBar(JTable table, boolean horizontalBar, boolean showToolbar) {
        this(table, new JScrollPane(table), horizontalBar, showToolbar);
    }

    public ReorderableTableWithTitleBar(JTable table, JScrollPane scrollPane, boolean horizontalBar, boolean showToolbar) {
        super(new BorderLayout());
        this.table = table;
        JToolBar moves = new JToolBar();
        moves.setFloatable(false);
        for (JButton b : new JButton[] { top, up, down, bottom })
            moves.add(b);
        top.addActionListener(e -> reorderable.moveSelectionToTop());
        up.addActionListener(e -> reorderable.moveSelectionUp());
        down.addActionListener(e -> reorderable.moveSelectionDown());
        bottom.addActionListener(e -> reorderable.moveSelectionToBottom());
        bar.add(moves, BorderLayout.WEST);
        add(bar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        table.getSelectionModel().addListSelectionListener(e -> update());
        table.getModel().addTableModelListener(e -> update());
        setReorderableTable(new ReorderableTable(table));
    }

    private void update() {
        top.setEnabled(reorderable.isSelectionTopMobile());
        up.setEnabled(reorderable.isSelectionUpwardlyMobile());
        down.setEnabled(reorderable.isSelectionDownwardlyMobile());
        bottom.setEnabled(reorderable.isSelectionBottomMobile());
    }

    public void setReorderableTable(ReorderableTable reorderable) {
        this.reorderable = reorderable;
        update();
    }

    public JTable getTable() {
        return table;
    }

    public JComponent getTableToolbar() {
        return toolbar;
    }

    public void setTableToolbar(JComponent toolbar) {
        if (this.toolbar != null)
            bar.remove(this.toolbar);
        this.toolbar = toolbar;
        if (toolbar != null)
            bar.add(toolbar, BorderLayout.EAST);
        revalidate();
    }
}
