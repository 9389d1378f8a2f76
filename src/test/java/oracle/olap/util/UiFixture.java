package oracle.olap.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.ide.Ide;
import oracle.ideimpl.Navigator;

/** Windows and components of the screens as the tests reach them. */
public final class UiFixture {
    private UiFixture() {
    }

    /** The first component of the type in the container's tree. */
    public static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            T t = k instanceof Container ? find((Container) k, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    /** The first component of the name in the container's tree. */
    public static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            Component f = k instanceof Container ? find((Container) k, name) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /** Waits for a showing window of the type. */
    public static <T extends Window> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 1200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
        throw new AssertionError("no window " + type.getSimpleName());
    }

    /** Waits for a showing window of the name. */
    public static Window await(String name) throws InterruptedException {
        for (int i = 0; i < 1200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (name.equals(w.getName()) && w.isShowing())
                    return w;
        throw new AssertionError("no window " + name);
    }

    /** Waits for a showing frame of the title. */
    public static JFrame frame(String title) throws InterruptedException {
        for (int i = 0; i < 1200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && title.equals(((JFrame) w).getTitle()) && w.isShowing())
                    return (JFrame) w;
        throw new AssertionError("no frame " + title);
    }

    /** Waits for a showing dialog of the title. */
    public static JDialog dialog(String title) throws InterruptedException {
        for (int i = 0; i < 1200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
        throw new AssertionError("no dialog " + title);
    }

    /** Waits until the window is closed. */
    public static void closed(Window w) throws InterruptedException {
        for (int i = 0; i < 1200 && w.isShowing(); i++)
            Thread.sleep(50);
        if (w.isShowing())
            throw new AssertionError("still open: " + w.getName());
    }

    /** The value of the object's own field of the name. */
    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Starts the host as its main does (on an in-memory database unless the settings name one): the manifest is applied once. */
    public static void startHost() throws Exception {
        System.getProperties().putIfAbsent("olap.db.name", "test");
        System.getProperties().putIfAbsent("olap.db.url", "jdbc:h2:mem:idestart");
        System.getProperties().putIfAbsent("olap.db.user", "OLAPTEST");
        System.getProperties().putIfAbsent("olap.db.password", "x");
        Ide.start();
    }

    /** The tree of a new navigator of the started host, shown and refreshed by its actions; it lists the connections registered so far. */
    public static JTree navigator() throws Exception {
        startHost();
        JTree[] tree = new JTree[1];
        SwingUtilities.invokeAndWait(() -> {
            Navigator nav = new Navigator(Ide.getManifest());
            DBNavigatorManager.getInstance().setNavigatorWindow(nav);
            JFrame f = new JFrame("Navigator");
            f.add(nav.getGUI());
            f.setSize(400, 600);
            f.setVisible(true);
            tree[0] = find((Container) nav.getGUI(), JTree.class);
        });
        return tree[0];
    }

    /** Right-clicks the node of the path (its labels, the connection's first) and returns the items of its context menu by label. */
    public static Map<String, JMenuItem> contextMenu(JTree tree, String... path) throws Exception {
        Rectangle[] at = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> {
            TreeModel m = tree.getModel();
            TreePath p = new TreePath(m.getRoot());
            for (String label : path) {
                tree.expandPath(p);
                Object node = p.getLastPathComponent(), next = null;
                for (int i = 0; i < m.getChildCount(node); i++)
                    next = label.equals(m.getChild(node, i).toString()) ? m.getChild(node, i) : next;
                if (next == null)
                    throw new AssertionError("no " + label + " under " + node);
                p = p.pathByAddingChild(next);
            }
            tree.setSelectionPath(p);
            tree.scrollPathToVisible(p);
            at[0] = tree.getPathBounds(p);
        });
        return rightClick(tree, at[0].x + 5, at[0].y + 3);
    }

    /** Right-clicks the component at the point and returns the items of the context menu it shows by label. */
    public static Map<String, JMenuItem> rightClick(Component c, int x, int y) throws Exception {
        Map<String, JMenuItem> items = new LinkedHashMap<>();
        SwingUtilities.invokeAndWait(() -> {
            MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                x, y, 1, true, MouseEvent.BUTTON3);
            for (MouseListener l : c.getMouseListeners())
                l.mousePressed(e);
            for (Window w : Window.getWindows()) {
                JPopupMenu menu = w.isShowing() ? find(w, JPopupMenu.class) : null;
                if (menu != null && menu.isShowing()) {
                    for (Component k : menu.getComponents())
                        if (k instanceof JMenuItem)
                            items.put(((JMenuItem) k).getText(), (JMenuItem) k);
                    menu.setVisible(false);
                }
            }
        });
        return items;
    }

    public static void disposeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }
}
