package oracle.olap.app.ui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * A list whose elements are check boxes; a click or the space bar toggles the box.
 */
public class CheckBoxList extends JList {
    public CheckBoxList() {
        setCellRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                JCheckBox box = (JCheckBox) value;
                box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
                box.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
                box.setEnabled(list.isEnabled());
                box.setFont(list.getFont());
                box.setFocusPainted(false);
                box.setBorderPainted(focus);
                box.setBorder(UIManager.getBorder(focus ? "List.focusCellHighlightBorder" : "List.cellNoFocusBorder"));
                return box;
            }
        });
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    toggle(index);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) {
                    toggle(getSelectedIndex());
                }
            }
        });
    }

    private void toggle(int index) {
        if (!isEnabled()) {
            return;
        }
        JCheckBox box = (JCheckBox) getModel().getElementAt(index);
        box.setSelected(!box.isSelected());
        repaint();
    }
}
