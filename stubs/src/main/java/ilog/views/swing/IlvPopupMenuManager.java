// Stand-in for the diagram library's popup menu registry (ilog.views.swing.IlvPopupMenuManager).
package ilog.views.swing;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class IlvPopupMenuManager {
    private static final String CONTEXT = "IlvPopupMenuContext";
    private static final Map<String, JPopupMenu> menus = new HashMap<>();

    public static void registerMenu(String name, JPopupMenu menu) {
        menus.put(name, menu);
    }

    /** Shows, on a popup click, the registered menu of the graphic under the mouse. */
    public static void registerView(IlvManagerView view) {
        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                show(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                show(e);
            }

            private void show(MouseEvent e) {
                if (!e.isPopupTrigger()) {
                    return;
                }
                IlvPoint p = view.toManager(e.getPoint());
                IlvGraphic g = view.getManager().pick(p.x, p.y, x -> menus.containsKey(x.getPopupMenuName()));
                if (g != null) {
                    JPopupMenu menu = menus.get(g.getPopupMenuName());
                    menu.putClientProperty(CONTEXT, new IlvPopupMenuContext(g));
                    menu.show(view, e.getX(), e.getY());
                }
            }
        });
    }

    public static IlvPopupMenuContext getPopupMenuContext(JMenuItem item) {
        Component c = item.getParent();
        while (c instanceof JPopupMenu) {
            Object ctx = ((JPopupMenu) c).getClientProperty(CONTEXT);
            if (ctx != null) {
                return (IlvPopupMenuContext) ctx;
            }
            Component invoker = ((JPopupMenu) c).getInvoker();
            c = invoker instanceof JMenuItem ? invoker.getParent() : null;
        }
        return null;
    }
}
