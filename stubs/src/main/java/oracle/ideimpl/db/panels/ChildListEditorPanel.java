// Stand-in for the host IDE's editor page of a child list beside the child editor (oracle.ideimpl.db.panels.ChildListEditorPanel).
package oracle.ideimpl.db.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import oracle.javatools.db.DBObject;

public abstract class ChildListEditorPanel<C extends DBObject, P extends DBObject> extends ChildSelectableComponentEditorPanel<C, P> {
    private DefaultListModel<C> model;
    private JList<C> list;
    private boolean filling;

    protected void initialiseComponents() {
        super.initialiseComponents();
        model = new DefaultListModel<>();
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !filling) {
                listSelectionChanged();
            }
        });
        JButton add = new JButton("+");
        add.addActionListener(e -> buttons().addToList());
        JButton remove = new JButton("-");
        remove.addActionListener(e -> {
            C c = getSelectedChild();
            if (c != null && buttons().canRemove(c)) {
                removeChild(c);
            }
        });
        JPanel listPanel = new JPanel(new GridBagLayout());
        listPanel.setName("ChildListPanel");
        listPanel.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 3, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        listPanel.add(add, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        listPanel.add(remove, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        setLayout(new BorderLayout(6, 6));
        add(listPanel, BorderLayout.WEST);
        if (childPanel() != null) {
            add(childPanel(), BorderLayout.CENTER);
        }
    }

    void childrenChanged(C selected) {
        filling = true;
        model.clear();
        for (C c : getChildren()) {
            model.addElement(c);
        }
        filling = false;
        if (selected != null) {
            list.setSelectedValue(selected, true);
        } else if (!model.isEmpty()) {
            list.setSelectedIndex(0);
        } else {
            listSelectionChanged();
        }
    }

    protected oracle.javatools.db.property.PropertyHelper getPropertyHelper() {
        return new oracle.javatools.db.property.PropertyHelper();
    }

    /** The name, or the name with the first free number appended, that the list does not hold yet. */
    protected String getUniqueName(String name, DefaultListModel<?> names) {
        String n = name;
        for (int i = 1; names.contains(n); i++) {
            n = name + "_" + i;
        }
        return n;
    }

    C getSelectedChild() {
        return list.getSelectedValue();
    }
}
