// Stand-in for the host IDE's tabbed pane with closeable tabs (oracle.dbtools.raptor.controls.CustomTabbedPane).
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.ide.controls.customtab.DefaultCustomTabPage;

/**
 * The pages are kept in _model and their components, in the same order, in _content; the strip
 * _customTab has a button per page, with a close button for closeable pages.
 */
public class CustomTabbedPane extends JPanel {
    protected final JPanel _customTab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    protected final DefaultListModel<Object> _model = new DefaultListModel<>();
    protected final JPanel _content = new JPanel(new CardLayout());
    protected final Map<Object, List<ITabCloseListner>> _closeListenters = new HashMap<>();
    private int selected = -1;

    public CustomTabbedPane() {
        super(new BorderLayout());
        add(_customTab, BorderLayout.NORTH);
        add(_content, BorderLayout.CENTER);
        _model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                rebuildStrip();
            }

            public void intervalRemoved(ListDataEvent e) {
                rebuildStrip();
            }

            public void contentsChanged(ListDataEvent e) {
                rebuildStrip();
            }
        });
    }

    private void rebuildStrip() {
        _customTab.removeAll();
        for (int i = 0; i < _model.getSize(); i++) {
            DefaultCustomTabPage page = (DefaultCustomTabPage) _model.get(i);
            final int index = i;
            JToggleButton b = new JToggleButton(page.getText(), page.getIcon(), i == selected);
            b.setToolTipText(page.getTooltip());
            b.addActionListener(e -> setSelectedIndex(index));
            b.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseReleased(java.awt.event.MouseEvent e) {
                    JMenuItem[] items = e.isPopupTrigger() ? getDynamicMenuItems(page.getUserObject()) : null;
                    if (items != null && items.length > 0) {
                        JPopupMenu m = new JPopupMenu();
                        for (JMenuItem it : items) {
                            m.add(it);
                        }
                        m.show(b, e.getX(), e.getY());
                    }
                }
            });
            _customTab.add(b);
            if (page.isCloseable()) {
                JButton close = new JButton("x");
                close.setMargin(new java.awt.Insets(0, 2, 0, 2));
                close.addActionListener(e -> removeTab(page));
                _customTab.add(close);
            }
        }
        _customTab.revalidate();
        _customTab.repaint();
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= _content.getComponentCount()) {
            return;
        }
        selected = index;
        ((CardLayout) _content.getLayout()).show(_content, _content.getComponent(index).getName());
        rebuildStrip();
    }

    public int getPanelIndex(Component c) {
        Component[] all = _content.getComponents();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /** The object shown by the selected page, or null. */
    public Object getActivePanel() {
        return selected < 0 || selected >= _model.getSize() ? null
                : ((DefaultCustomTabPage) _model.get(selected)).getUserObject();
    }

    /** Removes the page and tells its close listeners. */
    public void removeTab(DefaultCustomTabPage page) {
        int i = _model.indexOf(page);
        if (i < 0) {
            return;
        }
        _content.remove(i);
        _model.remove(i);
        List<ITabCloseListner> ls = _closeListenters.remove(page);
        if (ls != null) {
            for (ITabCloseListner l : ls) {
                l.tabClosed(page.getUserObject());
            }
        }
        setSelectedIndex(Math.min(i, _model.getSize() - 1));
    }

    public void removeAllTabs() {
        while (_model.getSize() > 0) {
            removeTab((DefaultCustomTabPage) _model.get(0));
        }
    }

    public void navigateForward() {
        if (_model.getSize() > 0) {
            setSelectedIndex((selected + 1) % _model.getSize());
        }
    }

    public void navigateBack() {
        if (_model.getSize() > 0) {
            setSelectedIndex((selected - 1 + _model.getSize()) % _model.getSize());
        }
    }

    /** Items added to the context menu of the tab showing the object. */
    protected JMenuItem[] getDynamicMenuItems(Object userObject) {
        return null;
    }
}
