/*
 * Builds a modal picker over the IDE main window, titled with the dimension name. The constructor
 * reads the member keys once into members. After that, refill copies the keys that match the
 * filter text into the list model each time the text changes. OK, a double click on a selected
 * row, or Enter through the default OK button all end the dialog through close, which records the
 * outcome. Callers read clickedOK and getSelectedMember once the modal show returns.
 */
package oracle.olap.app.dimension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;

/**
 * Lets the user pick one member of a dimension (of a hierarchy when one is named) from the keys
 * of its view; a filter field narrows the list.
 */
public class SelectMemberDialog extends JDialog {
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final JTextField filter = new JTextField();
    /**
     * The full, unfiltered key list, filled only by loadMembers. refill always rebuilds from it,
     * so narrowing the filter never drops members for good.
     */
    private final List<String> members = new ArrayList<String>();
    /**
     * Set only by close. It stays false when the window is closed any other way, so that counts as
     * a cancel.
     */
    private boolean ok;

    public SelectMemberDialog(Connection conn, String schema, String dimension, String hierarchy) {
        super(Ide.getMainWindow(), dimension, true);
        // Loaded before the listeners and panels are set up, so the refill at the end of the
        // constructor already has keys to show.
        loadMembers(conn, schema, dimension, hierarchy);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    close(true);
                }
            }
        });
        filter.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                refill();
            }

            public void removeUpdate(DocumentEvent e) {
                refill();
            }

            public void changedUpdate(DocumentEvent e) {
                refill();
            }
        });
        JButton okButton = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
        JButton cancelButton = new JButton(OLAPArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Without a selection, OK acts like cancel and getSelectedMember gives null.
                close(list.getSelectedValue() != null);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(filter, BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        // The first fill of the list, since no document event has fired yet and the model is still
        // empty.
        refill();
    }

    /**
     * Reads the member keys from the hierarchy's view, or the dimension's view without a
     * hierarchy, in the views' member order.
     */
    private void loadMembers(Connection conn, String schema, String dimension, String hierarchy) {
        try {
            List<List<String>> views = hierarchy != null
                ? DatabaseUtils.ExecuteSQL(conn, "select view_name from all_cube_hier_views where owner = ? and dimension_name = ? and hierarchy_name = ?",
                                           schema, dimension, hierarchy)
                : DatabaseUtils.ExecuteSQL(conn, "select view_name from all_cube_dim_views where owner = ? and dimension_name = ?", schema, dimension);
            // With no matching view, members stays empty and the dialog opens with an empty list.
            if (views.isEmpty()) {
                return;
            }
            // Owner and view name are spliced into the SQL text, so they are quoted as identifiers
            // with inner double quotes doubled. For example, A"B becomes "A""B". Only the first
            // view found is used.
            String view = "\"" + schema.replace("\"", "\"\"") + "\".\"" + views.get(0).get(0).replace("\"", "\"\"") + "\"";
            List<List<String>> rows = DatabaseUtils.ExecuteSQL(conn, "select dim_key from " + view + " order by dim_order");
            for (List<String> row : rows) {
                members.add(row.get(0));
            }
        } catch (Exception e) {
            oracle.dbtools.util.Logger.severe(SelectMemberDialog.class, e);
        }
    }

    private void refill() {
        // Matching is a case-insensitive substring test: the filter "ea" keeps EAST and AREA. A
        // blank filter keeps every key, and null keys show only then.
        String f = filter.getText().trim().toUpperCase();
        listModel.clear();
        for (String m : members) {
            if (f.length() == 0 || (m != null && m.toUpperCase().contains(f))) {
                listModel.addElement(m);
            }
        }
    }

    private void close(boolean ok) {
        this.ok = ok;
        setVisible(false);
        // dispose does not clear the list, so the selection can still be read afterwards.
        dispose();
    }

    public boolean clickedOK() {
        return ok;
    }

    public String getSelectedMember() {
        // Null after a cancel, or after OK was pressed with nothing selected.
        return ok ? (String) list.getSelectedValue() : null;
    }
}
