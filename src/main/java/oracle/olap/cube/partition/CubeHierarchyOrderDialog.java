/*
 * Shows the given hierarchy names in a single-selection list inside a modal dialog. A
 * CubePartitionOrderPanel sits at the east edge and is given this dialog, whose upArrowSelected
 * and downArrowSelected move the selected name one row. OK reads the list's current order, passes
 * it to the selection panel's reorderPartitionSelections and closes the dialog. Cancel only closes
 * it.
 */
package oracle.olap.cube.partition;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.olap.app.Resources;
import oracle.olap.app.util.FetchIcon;

/**
 * Lets the user order the hierarchies of the partition dimension; OK reorders the partition
 * selections to follow that order.
 */
public class CubeHierarchyOrderDialog extends JDialog implements OrderedPanel {
    private final DefaultListModel<String> model = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(model);

    public CubeHierarchyOrderDialog(Frame owner, String title, List<String> hierarchies,
                                    final ManagePartitionSelectionPanel selectionPanel, Resources resources,
                                    FetchIcon fetchIcon) {
        super(owner, title, true);
        for (String h : hierarchies)
            model.addElement(h);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selecting the first row up front lets the arrows act at once; with no hierarchies
        // nothing is selected and move leaves the list unchanged.
        if (!model.isEmpty())
            list.setSelectedIndex(0);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(resources.getString("DIALOG_OK_BUTTON_TEXT"));
        JButton cancel = new JButton(resources.getString("DIALOG_CANCEL_BUTTON_TEXT"));
        // The order is read from the model when OK is pressed, so it reflects every move made
        // while the dialog was open.
        ok.addActionListener(e -> {
            List<String> order = new ArrayList<String>();
            for (int i = 0; i < model.size(); i++)
                order.add(model.get(i));
            selectionPanel.reorderPartitionSelections(order);
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(new CubePartitionOrderPanel(this, fetchIcon), BorderLayout.EAST);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(ok);
    }

    public void upArrowSelected() {
        move(-1);
    }

    public void downArrowSelected() {
        move(1);
    }

    /**
     * With no selection, or when the target row falls outside the list, the list is left
     * unchanged. Example with three names: row 2 selected and by 1 gives 3 >= 3, so nothing moves;
     * by -1 moves it to row 1.
     */
    private void move(int by) {
        int i = list.getSelectedIndex();
        if (i < 0 || i + by < 0 || i + by >= model.size())
            return;
        // Removing before inserting still lands the name at i + by: with i 1 and by 1, the list
        // shrinks to two and the add at index 2 appends it last.
        String s = model.remove(i);
        model.add(i + by, s);
        list.setSelectedIndex(i + by);
    }
}
