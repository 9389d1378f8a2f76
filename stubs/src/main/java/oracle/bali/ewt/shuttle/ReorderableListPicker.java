// Stand-in for the UI library's reorderable list shuttle side (oracle.bali.ewt.shuttle.ReorderableListPicker).
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

/** A list side with buttons that move the selected item up or down. */
public class ReorderableListPicker extends ListPicker {
    private final JPanel panel = new JPanel(new BorderLayout(5, 0));

    public ReorderableListPicker(JList list) {
        super(list);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        JButton up = new JButton("\u2191"), down = new JButton("\u2193");
        up.addActionListener(e -> shift(-1));
        down.addActionListener(e -> shift(1));
        buttons.add(up);
        buttons.add(down);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        panel.add(super.getComponent(), BorderLayout.CENTER);
        panel.add(east, BorderLayout.EAST);
    }

    private void shift(int by) {
        int i = getList().getSelectedIndex(), j = i + by;
        if (i >= 0 && j >= 0 && j < model().getSize()) {
            Object o = model().remove(i);
            model().add(j, o);
            getList().setSelectedIndex(j);
            getList().ensureIndexIsVisible(j);
        }
    }

    @Override
    public Component getComponent() {
        return panel;
    }
}
