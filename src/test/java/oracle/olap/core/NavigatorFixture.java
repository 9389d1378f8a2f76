package oracle.olap.core;

import java.awt.Component;
import java.awt.Container;
import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ideimpl.MainFrame;
import oracle.olap.app.db.DatabaseUtils;

import static oracle.olap.util.UiFixture.contextMenu;
import static oracle.olap.util.UiFixture.dialog;
import static oracle.olap.util.UiFixture.find;

/** The host started on a database of its own, worked through its navigator as the user works it. */
final class NavigatorFixture {
    final String conn;
    final JTree tree;

    /** Starts the host on the demo seed of a new database plus the objects of the XML, and opens its window. */
    NavigatorFixture(String name, String xml) throws Exception {
        conn = name;
        System.setProperty("olap.db.name", name);
        System.setProperty("olap.db.url", "jdbc:h2:mem:" + name);
        System.setProperty("olap.db.user", name.toUpperCase());
        System.setProperty("olap.db.password", "x");
        Ide.start();
        try (CallableStatement cs = Connections.getInstance().getConnection(name).prepareCall("BEGIN dbms_cube.import_xml(?); END;")) {
            cs.setString(1, xml);
            cs.execute();
        }
        AtomicReference<JTree> t = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.open(Ide.getManifest());
            t.set(find((Container) DBNavigatorManager.getInstance().getNavigatorWindow().getGUI(), JTree.class));
        });
        tree = t.get();
    }

    /** The first column of the query's rows on the fixture's database. */
    List<String> column(String sql, Object... args) throws Exception {
        List<String> out = new ArrayList<>();
        for (Object row : DatabaseUtils.ExecuteSQL(Connections.getInstance().getConnection(conn), sql, args))
            out.add(String.valueOf(((List<?>) row).get(0)));
        return out;
    }

    /** Clicks the context-menu item of the node at the path below the connection's schema (labels as the tree shows them). */
    void menu(String label, String... path) throws Exception {
        List<String> parts = new ArrayList<>(List.of(conn, conn.toUpperCase()));
        parts.addAll(List.of(path));
        JMenuItem hit = contextMenu(tree, parts.toArray(new String[0])).get(label);
        if (hit == null)
            throw new AssertionError("no menu item " + label + " on " + String.join("/", path));
        SwingUtilities.invokeLater(hit::doClick);
    }

    /** The components in the container's tree, depth first. */
    static List<Component> all(Container c) {
        List<Component> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            out.add(k);
            if (k instanceof Container)
                out.addAll(all((Container) k));
        }
        return out;
    }

    /** The showing button of the text in the container, clicked on the event thread without waiting (it may open a modal dialog). */
    static void click(Container c, String text) {
        for (Component k : all(c))
            if (k instanceof AbstractButton && k.isShowing() && text.equals(((AbstractButton) k).getText())) {
                SwingUtilities.invokeLater(((AbstractButton) k)::doClick);
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** The message of the error dialog that shows, after which it is closed. */
    static String error() throws Exception {
        JDialog d = dialog("Error");
        AtomicReference<String> msg = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            msg.set(String.valueOf(find(d.getContentPane(), JOptionPane.class).getMessage()));
            d.dispose();
        });
        return msg.get();
    }

    /** The first showing component of the type in the container. */
    static <T> T showing(Container c, Class<T> type) {
        for (Component k : all(c))
            if (type.isInstance(k) && k.isShowing())
                return type.cast(k);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Shows the page of the editor dialog's page list, as a click on it does. */
    static void page(Container dialog, String title) throws Exception {
        for (Component k : all(dialog))
            if (k instanceof JList && ((JList<?>) k).getModel().getSize() > 0
                    && "General".equals(String.valueOf(((JList<?>) k).getModel().getElementAt(0)))) {
                JList<?> pages = (JList<?>) k;
                for (int i = 0; i < pages.getModel().getSize(); i++)
                    if (title.equals(String.valueOf(pages.getModel().getElementAt(i)))) {
                        int index = i;
                        SwingUtilities.invokeLater(() -> pages.setSelectedIndex(index));
                        edt(() -> { });
                        return;
                    }
            }
        throw new AssertionError("no page " + title);
    }

    /** Runs on the event thread and waits for it. */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
