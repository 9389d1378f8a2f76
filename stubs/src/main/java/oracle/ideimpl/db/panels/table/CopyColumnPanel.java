// Stand-in for the host IDE's chooser of a table's columns to copy (oracle.ideimpl.db.panels.table.CopyColumnPanel).
package oracle.ideimpl.db.panels.table;

import java.awt.BorderLayout;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;

public class CopyColumnPanel extends JPanel {
    private final JList<Column> list;

    public CopyColumnPanel(DBObjectProvider provider, Table table, boolean editing) {
        super(new BorderLayout());
        DefaultListModel<Column> model = new DefaultListModel<>();
        for (Column c : table.getColumns()) {
            model.addElement(c);
        }
        list = new JList<>(model);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public List<Column> getSelectedColumns() {
        return list.getSelectedValuesList();
    }
}
