// Stand-in for the UI library's list shuttle side (oracle.bali.ewt.shuttle.ListPicker).
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** A shuttle side over a JList whose model is a DefaultListModel. */
public class ListPicker implements ItemPicker {
    private static final DataFlavor FLAVOR = new DataFlavor(Object.class, "List item");
    private final JList list;
    private final JScrollPane scroll;
    private final List<PropertyChangeListener> changeListeners = new ArrayList<>();
    private final List<ActionListener> actionListeners = new ArrayList<>();

    public ListPicker(JList list) {
        this.list = list;
        scroll = new JScrollPane(list);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                PropertyChangeEvent pe = new PropertyChangeEvent(this, "selection", null, null);
                for (PropertyChangeListener l : new ArrayList<>(changeListeners)) {
                    l.propertyChange(pe);
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && list.isEnabled()) {
                    ActionEvent ae = new ActionEvent(ListPicker.this, ActionEvent.ACTION_PERFORMED, null);
                    for (ActionListener l : new ArrayList<>(actionListeners)) {
                        l.actionPerformed(ae);
                    }
                }
            }
        });
    }

    public JList getList() {
        return list;
    }

    protected DefaultListModel model() {
        return (DefaultListModel) list.getModel();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeListeners.add(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeListeners.remove(l);
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(l);
    }

    public boolean isSelectableItemPresent() {
        return list.isEnabled() && list.getModel().getSize() > 0;
    }

    public boolean isItemSelected() {
        return list.isEnabled() && !list.isSelectionEmpty();
    }

    public void deselectAll() {
        list.clearSelection();
    }

    private static Transferable[] wrap(List<?> values) {
        Transferable[] t = new Transferable[values.size()];
        for (int i = 0; i < t.length; i++) {
            t[i] = new Item(values.get(i));
        }
        return t;
    }

    public Transferable[] getSelectedItems() {
        return wrap(list.getSelectedValuesList());
    }

    public Transferable[] getAllSelectableItems() {
        return wrap(Arrays.asList(model().toArray()));
    }

    /** Appends the items and selects them. */
    public boolean addSelectedItems(Transferable[] items) {
        int first = model().getSize();
        for (Transferable t : items) {
            try {
                model().addElement(t.getTransferData(FLAVOR));
            } catch (Exception e) {
                return false;
            }
        }
        if (model().getSize() > first) {
            list.setSelectionInterval(first, model().getSize() - 1);
        }
        return true;
    }

    public void removeSelectedItems() {
        int[] rows = list.getSelectedIndices();
        for (int i = rows.length - 1; i >= 0; i--) {
            model().remove(rows[i]);
        }
    }

    public void removeAllSelectableItems() {
        model().removeAllElements();
    }

    public DataFlavor[] getSelectionDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public boolean canAcceptFlavors(DataFlavor[] flavors) {
        return Arrays.asList(flavors).contains(FLAVOR);
    }

    public Component getComponent() {
        return scroll;
    }

    private static class Item implements Transferable {
        private final Object value;

        Item(Object value) {
            this.value = value;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor f) {
            return FLAVOR.equals(f);
        }

        /**
         * The flavor argument is ignored here, so any flavor returns the value, whereas the
         * Transferable contract in java.awt.datatransfer calls for an UnsupportedFlavorException
         * when the flavor is one that isDataFlavorSupported rejects.
         */
        public Object getTransferData(DataFlavor f) {
            return value;
        }
    }
}
