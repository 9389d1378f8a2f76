// Stand-in for the host IDE's panel with a list table and its buttons (oracle.dbtools.raptor.controls.listtable.ListTablePanel).
package oracle.dbtools.raptor.controls.listtable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Builds the table (newTable), puts it in a scroll pane, lays the panel out (initTablePanel) and
 * fills the button actions (initializeData); the actions are updated as the selection moves.
 */
public class ListTablePanel extends JPanel {
    protected List<Action> _actions = new ArrayList<>();
    private final ListTableModel<?> model;
    private final JTable table;
    private final JScrollPane scroll;

    public ListTablePanel(ListTableModel<?> model) {
        this.model = model;
        this.table = newTable();
        this.scroll = new JScrollPane(table);
        model.setTable(table);
        initTablePanel();
        initializeData();
    }

    protected JTable newTable() {
        return new JTable();
    }

    protected void initTablePanel() {
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        initializeListeners();
    }

    protected void initializeData() {
        _actions.clear();
    }

    protected void initializeListeners() {
        table.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            for (Action a : _actions) {
                a.setEnabled(a.isEnabled());
            }
        });
    }

    /** Allows or stops editing of the rows, and updates the buttons. */
    public void setEditable(boolean editable) {
        model.setEditable(editable);
        for (Action a : _actions) {
            a.setEnabled(a.isEnabled());
        }
    }

    public ListTableModel<?> getListTableModel() {
        return model;
    }

    public JTable getTable() {
        return table;
    }

    public JScrollPane getTableScrollPane() {
        return scroll;
    }
}
