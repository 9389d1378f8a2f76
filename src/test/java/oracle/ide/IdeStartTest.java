/*
 * Starts the IDE against an in-memory H2 database named by system properties and checks that every
 * addin class the manifest lists, and the build can load, was initialized. It then opens the main
 * frame on the event thread and walks its navigator tree down to the first folder under the
 * connection named test. Finally it asserts that the tables listed there include SALES.
 */
package oracle.ide;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static oracle.olap.util.UiFixture.find;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import oracle.ideimpl.MainFrame;

class IdeStartTest {
    @Test
    void startInitializesEveryListedAddinInTheBuildAndTheNavigatorListsTheTables() throws Exception {
        // Skips rather than fails on a headless machine, where building Swing components would
        // throw.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the addins build Swing components");
        System.setProperty("olap.db.name", "test");
        System.setProperty("olap.db.url", "jdbc:h2:mem:idestart");
        System.setProperty("olap.db.user", "OLAPTEST");
        System.setProperty("olap.db.password", "x");
        List<String> done = Ide.start();
        // Addin classes the build cannot load are skipped, so an addin left out of this build does
        // not fail the test.
        List<String> listed = Ide.getManifest().classes("addin");
        assertFalse(listed.isEmpty());
        for (String c : listed) {
            if (inBuild(c)) {
                assertTrue(done.contains(c), c + " was not initialized");
            }
        }
        List<String> tables = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The tree model is read on the event thread. The connection node is the root child
            // labelled test, matching olap.db.name above; if several match, the last one wins.
            JTree tree = find(MainFrame.open(Ide.getManifest()).getContentPane(), JTree.class);
            TreeModel m = tree.getModel();
            Object conn = null;
            for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
                conn = "test".equals(m.getChild(m.getRoot(), i).toString()) ? m.getChild(m.getRoot(), i) : conn;
            }
            // The first child at each step is taken as the schema and then the folder that holds
            // the tables.
            Object schema = m.getChild(conn, 0);
            Object folder = m.getChild(schema, 0);
            tree.expandPath(new TreePath(new Object[] { m.getRoot(), conn, schema, folder }));
            for (int i = 0; i < m.getChildCount(folder); i++) {
                tables.add(m.getChild(folder, i).toString());
            }
            // Disposes the main window inside the same event-thread task, so later tests do not
            // find it.
            Ide.getMainWindow().dispose();
        });
        assertTrue(tables.contains("SALES"), tables.toString());
    }

    private static boolean inBuild(String c) {
        try {
            // Passing false loads the class without running its static initializers. A
            // LinkageError, such as a missing dependency, counts as not in the build, the same as
            // an unknown class.
            Class.forName(c, false, IdeStartTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
