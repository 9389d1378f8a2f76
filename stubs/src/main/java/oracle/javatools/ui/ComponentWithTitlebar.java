// Stand-in for the UI library's titled component (oracle.javatools.ui.ComponentWithTitlebar).
package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** A component under a title bar that holds a label on the left and a control bar on the right. */
public class ComponentWithTitlebar extends JPanel {
    private final JPanel titlebar = new JPanel(new BorderLayout());
    private Component label;
    private Component controlBar;
    private Component component;

    public ComponentWithTitlebar() {
        super(new BorderLayout());
        titlebar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
        titlebar.setBackground(UIManager.getColor("Panel.background").darker());
        add(titlebar, BorderLayout.NORTH);
    }

    private Component swap(JPanel parent, Component old, Component c, String where) {
        if (old != null)
            parent.remove(old);
        if (c != null)
            parent.add(c, where);
        revalidate();
        return c;
    }

    public void setLabel(JLabel label) {
        this.label = swap(titlebar, this.label, label, BorderLayout.WEST);
    }

    public void setControlBar(ControlBar bar) {
        controlBar = swap(titlebar, controlBar, bar, BorderLayout.EAST);
    }

    public void setComponent(Component c) {
        component = swap(this, component, c, BorderLayout.CENTER);
    }
}
