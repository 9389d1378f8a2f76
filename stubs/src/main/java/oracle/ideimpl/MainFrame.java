// Stand-in for the host IDE's main window contents: the navigator, the menus and the Preferences dialog.
package oracle.ideimpl;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.config.Preferences;
import oracle.ide.controller.IdeActions;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import org.w3c.dom.Element;

/**
 * File: the SQL worksheet of the selected connection, Save (on the context of the active editor) and
 * the manifest's File items; View: Refresh (the View.Refresh action's controllers, then the navigator);
 * Tools: Preferences (the manifest's pages) and the manifest's Tools items. Menu items run on the
 * navigator's selection, or on the first connection when nothing is selected.
 */
public class MainFrame {
    /** Fills the main window and shows it. */
    public static IdeMainWindow open(Manifest manifest) {
        IdeMainWindow w = Ide.getMainWindow();
        Navigator nav = new Navigator(manifest);
        DBNavigatorManager.getInstance().setNavigatorWindow(nav);
        RaptorDBAddin.setSqlOpener(new RaptorDBAddin.SqlOpener(SqlWorksheet::open));
        WorksheetEditorPluginRegistry.addPlugin(c -> new BraceMatchingPlugin());
        w.getContentPane().add(nav.getGUI(), BorderLayout.CENTER);
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(item("SQL Worksheet", () -> SqlWorksheet.open("", connection(nav))));
        file.add(IdeActions.getFileSaveAction());
        addItems(file, "File", manifest, nav);
        file.addSeparator();
        file.add(item("Exit", w::dispose));
        JMenu view = new JMenu("View");
        view.add(item("Refresh", () -> {
            IdeActions.getViewRefreshAction().performAction(nav.getActionContext());
            nav.refresh(nav.getActionContext().getElement());
        }));
        JMenu tools = new JMenu("Tools");
        tools.add(item("Preferences...", () -> preferences(manifest)));
        addItems(tools, "Tools", manifest, nav);
        bar.add(file);
        bar.add(view);
        bar.add(tools);
        w.setJMenuBar(bar);
        w.setTitle("OLAP - " + String.join(", ", Connections.getInstance().getConnNames()));
        w.setLocationRelativeTo(null);
        w.setVisible(true);
        return w;
    }

    private static String connection(Navigator nav) {
        oracle.ide.model.Element e = nav.getActionContext().getElement();
        return e instanceof oracle.dbtools.raptor.navigator.impl.DatabaseElement
            ? ((oracle.dbtools.raptor.navigator.impl.DatabaseElement) e).getConnectionName()
            : Connections.getActiveConnectionName();
    }

    private static void addItems(JMenu menu, String name, Manifest manifest, Navigator nav) {
        for (Element e : manifest.all("menu-item")) {
            if (e.getAttribute("menu").equals(name) && Manifest.inBuild(e.getAttribute("class"))) {
                menu.add(item(manifest.label(e), () -> nav.launch(e, nav.getActionContext())));
            }
        }
    }

    private static JMenuItem item(String label, Runnable r) {
        JMenuItem mi = new JMenuItem(label);
        mi.addActionListener(e -> {
            try {
                r.run();
            } catch (RuntimeException | LinkageError ex) {
                ExceptionHandler.handleException(ex);
            }
        });
        return mi;
    }

    /** One tab per page; OK leaves every page, which stores its values, then saves the preferences. */
    private static void preferences(Manifest manifest) {
        TraversableContext ctx = new TraversableContext(null);
        JTabbedPane tabs = new JTabbedPane();
        List<Traversable> pages = new ArrayList<>();
        for (Element e : manifest.all("preference-page")) {
            Object o = manifest.create(e.getAttribute("class"));
            if (o instanceof Traversable) {
                Traversable t = (Traversable) o;
                t.onEntry(ctx);
                pages.add(t);
                tabs.addTab(manifest.label(e), t.getComponent());
            }
        }
        while (JOptionPane.showConfirmDialog(Ide.getMainWindow(), tabs, "Preferences", JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                for (Traversable t : pages) {
                    t.onExit(ctx);
                }
                Preferences.getPreferences().save();
                return;
            } catch (TraversalException ex) {
                ex.showMessageDialog(tabs);
            } catch (IOException ex) {
                ExceptionHandler.handleException(ex);
                return;
            }
        }
    }
}
