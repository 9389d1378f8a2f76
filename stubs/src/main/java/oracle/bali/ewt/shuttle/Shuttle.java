// Stand-in for the UI library's two-list shuttle (oracle.bali.ewt.shuttle.Shuttle).
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A from side and a to side with buttons between them. The mask of setButtonsShown picks the
 * buttons: 1 move selected, 2 move all, 4 remove selected, 8 remove all. A header is added with
 * add(component, "FromHeader") or add(component, "ToHeader").
 */
public class Shuttle extends JPanel {
    private final JPanel fromPanel = new JPanel(new BorderLayout(0, 5));
    private final JPanel toPanel = new JPanel(new BorderLayout(0, 5));
    private final JButton[] buttons = {new JButton(">"), new JButton(">>"), new JButton("<"), new JButton("<<")};
    private final List<ShuttleListener> listeners = new ArrayList<>();
    private final PropertyChangeListener selection = e -> updateButtons();
    private final ActionListener doubleClick = e -> {
        if (e.getSource() == getFromPicker()) {
            move(false, false);
        } else if (e.getSource() == getToPicker()) {
            move(true, false);
        }
    };
    private ItemPicker from;
    private ItemPicker to;
    private int shown = 15;

    public Shuttle() {
        super(new GridBagLayout());
        JPanel middle = new JPanel(new GridLayout(0, 1, 0, 5));
        for (int i = 0; i < buttons.length; i++) {
            boolean back = i >= 2, all = i % 2 == 1;
            buttons[i].addActionListener(e -> move(back, all));
            middle.add(buttons[i]);
        }
        add(fromPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(middle, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        add(toPanel, new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        updateButtons();
    }

    @Override
    protected void addImpl(Component c, Object constraints, int index) {
        if ("FromHeader".equals(constraints)) {
            fromPanel.add(c, BorderLayout.NORTH);
        } else if ("ToHeader".equals(constraints)) {
            toPanel.add(c, BorderLayout.NORTH);
        } else {
            super.addImpl(c, constraints, index);
        }
    }

    public void setFromPicker(ItemPicker picker) {
        from = replace(from, picker, fromPanel);
    }

    public void setToPicker(ItemPicker picker) {
        to = replace(to, picker, toPanel);
    }

    public ItemPicker getFromPicker() {
        return from;
    }

    public ItemPicker getToPicker() {
        return to;
    }

    private ItemPicker replace(ItemPicker old, ItemPicker picker, JPanel panel) {
        if (old != null) {
            panel.remove(old.getComponent());
            old.removePropertyChangeListener(selection);
            old.removeActionListener(doubleClick);
        }
        panel.add(picker.getComponent(), BorderLayout.CENTER);
        picker.addPropertyChangeListener(selection);
        picker.addActionListener(doubleClick);
        panel.revalidate();
        updateButtons();
        return picker;
    }

    public void setButtonsShown(int mask) {
        shown = mask;
        updateButtons();
    }

    public void addShuttleListener(ShuttleListener l) {
        listeners.add(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateButtons();
    }

    /** Moves the selected (or all) items of one side to the other; back means from the to side. */
    private void move(boolean back, boolean all) {
        ItemPicker src = back ? to : from, dst = back ? from : to;
        if (src == null || dst == null || !isEnabled()) {
            return;
        }
        Transferable[] items = all ? src.getAllSelectableItems() : src.getSelectedItems();
        if (items.length == 0 || !dst.addSelectedItems(items)) {
            return;
        }
        if (all) {
            src.removeAllSelectableItems();
        } else {
            src.removeSelectedItems();
        }
        ShuttleEvent e = new ShuttleEvent(this);
        for (ShuttleListener l : new ArrayList<>(listeners)) {
            if (back) {
                l.shuttleItemsRemoved(e);
            } else {
                l.shuttleItemsMoved(e);
            }
        }
        updateButtons();
    }

    private void updateButtons() {
        for (int i = 0; i < buttons.length; i++) {
            ItemPicker src = i >= 2 ? to : from;
            boolean can = src != null && (i % 2 == 1 ? src.isSelectableItemPresent() : src.isItemSelected());
            buttons[i].setVisible((shown & (1 << i)) != 0);
            buttons[i].setEnabled(isEnabled() && can);
        }
    }
}
