// Stand-in for the host IDE's context menu (oracle.ide.controller.ContextMenu).
package oracle.ide.controller;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.MnemonicSolver;

public class ContextMenu {
    private final List<ContextMenuListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MenuFilter> filters = new ArrayList<>();
    private final JPopupMenu popup = new JPopupMenu();
    private Context context;

    public ContextMenu() {
        popup.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                for (ContextMenuListener l : listeners) {
                    l.menuWillHide(ContextMenu.this);
                }
            }

            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
            }
        });
    }

    public ContextMenu(MnemonicSolver solver) {
        this();
    }

    public Context getContext() {
        return context;
    }

    public void addContextMenuListener(ContextMenuListener l) {
        listeners.add(l);
    }

    public void removeContextMenuListener(ContextMenuListener l) {
        listeners.remove(l);
    }

    public void addMenuFilter(MenuFilter f) {
        filters.add(f);
    }

    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    /**
     * The weight is ignored and items keep the order they were added in, unlike the IDE, which
     * places items by weight.
     */
    public JMenuItem createMenuItem(IdeAction action, float weight) {
        return createMenuItem(action);
    }

    public JMenu createSubMenu(String label, int mnemonic) {
        JMenu m = new JMenu(label);
        if (mnemonic > 0) {
            m.setMnemonic(mnemonic);
        }
        return m;
    }

    public void add(JMenuItem item) {
        popup.add(item);
    }

    /**
     * The section is ignored as well, where the IDE groups items by section.
     */
    public void add(JMenuItem item, float section) {
        popup.add(item);
    }

    public void addSeparator() {
        popup.addSeparator();
    }

    /**
     * Makes the context the current one, which the items act on, fills the menu for it through the
     * listeners, applies the filters and shows it.
     */
    public void show(Context context, Component invoker, int x, int y) {
        this.context = context;
        Ide.setContext(context);
        popup.removeAll();
        filters.clear();
        for (ContextMenuListener l : listeners) {
            l.menuWillShow(this);
        }
        for (Component c : popup.getComponents()) {
            for (MenuFilter f : filters) {
                if (!f.accept(c)) {
                    popup.remove(c);
                    break;
                }
            }
            if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof IdeAction) {
                ((IdeAction) ((JMenuItem) c).getAction()).updateAction(context);
            }
        }
        if (popup.getComponentCount() > 0) {
            popup.show(invoker, x, y);
        }
    }
}
