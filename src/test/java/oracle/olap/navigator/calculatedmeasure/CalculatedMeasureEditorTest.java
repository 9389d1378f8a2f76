/*
 * Tests the calculated-measure editor against workspace CALCAW, whose cube SALES_CUBE has base
 * measure SALES and derived measures built on it, and whose STOCK_CUBE has UNITS. Tests open a
 * measure in one of three ways: from the navigator's context menu, through a CodeEditor whose
 * context is a CalculatedMeasureNode, or by writing the node's text buffer directly. They save
 * through File > Save or node.save and read the stored type and expression back with expression().
 * The Expression Elements palette, the References and Dependencies tabs and the drop dialog are
 * read by helpers that retry on the event thread until content appears. The dependency diagram is
 * driven through its private methods by reflection.
 */
package oracle.olap.navigator.calculatedmeasure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ideimpl.MainFrame;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.calcs.NewCalculatedMeasureDialog;
import oracle.olap.diagram.measure.MeasureDependenciesDiagram;
import oracle.olap.diagram.measure.MeasureDependenciesDiagramModel;
import oracle.olap.diagram.measure.MeasureLink;
import oracle.olap.syntaxbuilder.editor.plugins.CalculatedMeasurePluginsFactory;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The calculated-measure editor on a CALCMEASURE node: load, syntax check, edit and save.
 */
@Timeout(120)
class CalculatedMeasureEditorTest {
    /**
     * Used as both the connection name and the schema owner, so navigator paths start with it
     * twice.
     */
    private static final String CONN = "CALCTEST";
    private static Connection conn;

    /**
     * TRIPLE_SALES refers to measures by three-part and by two-part names, and SIX_SALES depends
     * on TRIPLE_SALES. Other tests derive their own workspaces from this text by replacing
     * CALCTEST or CALCAW.
     */
    private static final String XML =
        "<Metadata>"
        + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"CALCAW\"/></Organization>"
        + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
        + "</LevelHierarchy></Hierarchy></StandardDimension>"
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"CALCAW\"/></Organization>"
        + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
        + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure>"
        + "<Measure><DerivedMeasure Name=\"DOUBLE_SALES\" MeasureExpression=\"SALES_CUBE.SALES * 2\"/></Measure>"
        + "<Measure><DerivedMeasure Name=\"TRIPLE_SALES\" MeasureExpression=\"CALCTEST.SALES_CUBE.DOUBLE_SALES + SALES_CUBE.SALES\"/></Measure>"
        + "<Measure><DerivedMeasure Name=\"SIX_SALES\" MeasureExpression=\"SALES_CUBE.TRIPLE_SALES * 2\"/></Measure>"
        + "<Measure><DerivedMeasure Name=\"TWICE_SALES\" MeasureExpression=\"SALES_CUBE.SALES * 2\"/></Measure>"
        + "</Cube><Cube Name=\"STOCK_CUBE\"><Organization><AWCubeOrganization AW=\"CALCAW\"/></Organization>"
        + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/><Measure><BaseMeasure Name=\"UNITS\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>";

    @BeforeAll
    static void connect() throws Exception {
        // Runs once before all tests; the connection is kept for the expression() queries.
        conn = ViewerFixture.connect(CONN, CONN, XML);
    }

    private static CalculatedMeasureNode node(String measure) {
        URL folder = DBURLFormatHelper.getURL("sqldev.nav", CONN, null, CONN, "CALCMEASURE");
        CalculatedMeasureNode node = new CalculatedMeasureNode();
        // The URL is the CALCMEASURE folder of the schema followed by cube.measure; a node may
        // name a measure not yet stored, as HALF_SALES and P1_SALES do.
        node.setURL(DBURLFormatHelper.getURL(folder, "SALES_CUBE." + measure));
        return node;
    }

    private static String expression(String measure) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(
                "select expression, measure_type from all_cube_measures where owner = ? and cube_name = ? and measure_name = ?")) {
            ps.setString(1, CONN);
            ps.setString(2, "SALES_CUBE");
            ps.setString(3, measure);
            try (ResultSet rs = ps.executeQuery()) {
                // Returns measure_type:expression, e.g. DERIVED:SALES_CUBE.SALES * 3, or null when
                // no row matches.
                return rs.next() ? rs.getString(2) + ":" + rs.getString(1) : null;
            }
        }
    }

    private static void setText(CalculatedMeasureNode node, String text) throws Exception {
        BasicDocument doc = new BasicDocument(node.acquireTextBuffer());
        // Replaces the node's whole text buffer without an editor, so that the following save()
        // stores this text.
        doc.replace(0, doc.getLength(), text, null);
    }

    @Test
    void openShowsTheMeasuresEditorWithItsOtherEditorsAsTabsEachOnTheMeasure() throws Exception {
        JTree tree = UiFixture.navigator();
        try {
            // Walks the navigator from the connection down to the measure and returns its
            // context-menu items by label.
            Map<String, JMenuItem> menu = UiFixture.contextMenu(tree, CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE",
                                                                "Calculated Measures", "SALES_CUBE.TRIPLE_SALES");
            assertTrue(menu.keySet().containsAll(List.of("Cut", "Copy", "Paste", "Select All")), menu.keySet().toString());
            JMenuItem open = menu.get("Open");
            SwingUtilities.invokeAndWait(open::doClick);
            JTabbedPane tabs = UiFixture.find(UiFixture.frame("SALES_CUBE.TRIPLE_SALES"), JTabbedPane.class);
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tabs.getTabCount(); i++)
                titles.add(tabs.getTitleAt(i));
            // Only the first three tabs are checked: the measure's own editor, then References and
            // Dependencies.
            assertEquals(List.of("SALES_CUBE.TRIPLE_SALES", "References", "Dependencies"), titles.subList(0, 3));
            assertTrue(UiFixture.find((JComponent) tabs.getComponentAt(0), BasicEditorPane.class).getText().contains("DOUBLE_SALES"));
            // names of three and of two parts are read
            assertEquals(List.of("DOUBLE_SALES", "SALES"), tab(tabs, 1));
            // SIX_SALES is the only measure whose expression uses TRIPLE_SALES.
            assertEquals(List.of("SIX_SALES"), tab(tabs, 2));
            // the Expression Elements palette lists the cube's measures and its dimensions with their hierarchies and levels
            assertEquals(List.of("SALES_CUBE", "Measures", "SALES", "Calculated Measures", "DOUBLE_SALES", "Expression", "SALES_CUBE.SALES * 2"),
                         palette("Cubes").subList(0, 7));
            assertEquals(List.of("PRODUCT", "Hierarchies", "PRODUCT.STANDARD", "Levels", "PRODUCT.ITEM", "Attributes"), palette("Dimensions"));
        } finally {
            // Disposes every window even when an assertion fails, so the next test finds only its
            // own frames and dialogs.
            UiFixture.disposeWindows();
        }
    }

    @Test
    void measuresAndAnOperatorDoubleClickedInThePaletteGoIntoTheOneWindowAndCompile() throws Exception {
        UiFixture.startHost();
        JMenuItem[] save = new JMenuItem[1];
        // The second item of the main frame's first menu;
        // newMeasureTypedInItsEditorIsStoredByFileSave checks that its label is Save.
        SwingUtilities.invokeAndWait(() -> save[0] = MainFrame.open(Ide.getManifest()).getJMenuBar().getMenu(0).getItem(1));
        // The navigator tree is taken from the host's navigator window.
        JTree tree = UiFixture.find((JComponent) DBNavigatorManager.getInstance().getNavigatorWindow().getGUI(), JTree.class);
        try {
            JMenuItem open = UiFixture.contextMenu(tree, CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE",
                                                   "Calculated Measures", "SALES_CUBE.TWICE_SALES").get("Open");
            SwingUtilities.invokeAndWait(open::doClick);
            BasicEditorPane pane = UiFixture.find(UiFixture.frame("SALES_CUBE.TWICE_SALES").getContentPane(), BasicEditorPane.class);
            // Called for its wait: it returns once the palette is shown and its Cubes category has
            // entries.
            palette("Cubes");
            SwingUtilities.invokeAndWait(() -> pane.setText(""));
            // Double-clicking a measure inserts it with its cube prefix, and the operator goes in
            // as is with no spaces, giving SALES_CUBE.SALES*SALES_CUBE.DOUBLE_SALES.
            for (String item : List.of("SALES", "*", "DOUBLE_SALES")) {
                doubleClickInPalette(item);
                // the inserted name is selected; the user clicks after it
                SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(pane.getDocument().getLength()));
            }
            // measures are inserted with their cube, in order, into the one window on the measure
            assertEquals("SALES_CUBE.SALES*SALES_CUBE.DOUBLE_SALES", pane.getText());
            // Counts showing frames with the measure's title; exactly one means the palette
            // inserted into the open editor without opening another.
            int windows = 0;
            for (java.awt.Frame f : java.awt.Frame.getFrames())
                windows += f.isShowing() && "SALES_CUBE.TWICE_SALES".equals(f.getTitle()) ? 1 : 0;
            assertEquals(1, windows);
            SwingUtilities.invokeAndWait(save[0]::doClick);
            // The stored expression is the pane's text exactly as inserted.
            assertEquals("DERIVED:SALES_CUBE.SALES*SALES_CUBE.DOUBLE_SALES", expression("TWICE_SALES"));
            // The node is taken from the editor's context; after the save its compile state must
            // show success, with the error list as the failure message.
            CalculatedMeasureNode node = (CalculatedMeasureNode) CodeEditor.getContext(pane).getNode();
            assertTrue(node.isCompiled() && !node.isCompiledWithErrors(), String.valueOf(node.getLastCompileErrorsList()));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void misspeltMeasureSavedByFileSaveShowsTheDatabasesErrorAndKeepsTheExpression() throws Exception {
        UiFixture.startHost();
        JMenuItem[] save = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> save[0] = MainFrame.open(Ide.getManifest()).getJMenuBar().getMenu(0).getItem(1));
        JTree tree = UiFixture.find((JComponent) DBNavigatorManager.getInstance().getNavigatorWindow().getGUI(), JTree.class);
        try {
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE",
                                                               "Calculated Measures", "SALES_CUBE.SIX_SALES").get("Open")::doClick);
            BasicEditorPane pane = UiFixture.find(UiFixture.frame("SALES_CUBE.SIX_SALES").getContentPane(), BasicEditorPane.class);
            // TRIPEL is misspelt, so this save must be refused.
            SwingUtilities.invokeAndWait(() -> pane.setText("SALES_CUBE.TRIPEL_SALES * 2"));
            SwingUtilities.invokeAndWait(save[0]::doClick);
            // The stored expression is unchanged after the refused save.
            assertEquals("DERIVED:SALES_CUBE.TRIPLE_SALES * 2", expression("SIX_SALES"));
            // Waits for the Error dialog and leaves it open, so the second refused save adds
            // another one.
            UiFixture.dialog("Error");
            // a misspelt measure of another cube
            SwingUtilities.invokeAndWait(() -> pane.setText("STOCK_CUBE.UNITZ * 2"));
            SwingUtilities.invokeAndWait(save[0]::doClick);
            assertEquals("DERIVED:SALES_CUBE.TRIPLE_SALES * 2", expression("SIX_SALES"));
            List<String> shown = new ArrayList<String>();
            // Collects the messages of every showing Error dialog; each misspelt name must be
            // reported once across them.
            SwingUtilities.invokeAndWait(() -> {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w.isShowing() && w instanceof javax.swing.JDialog && "Error".equals(((javax.swing.JDialog) w).getTitle()))
                        shown.add(String.valueOf(UiFixture.find(w, javax.swing.JOptionPane.class).getMessage()));
            });
            assertTrue(shown.toString().contains("SALES_CUBE.TRIPEL_SALES is not a measure") && shown.toString().contains("STOCK_CUBE.UNITZ is not a measure"),
                       shown.toString());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void aMeasureOpenedAgainAfterARefusedSaveShowsItsStoredExpression() throws Exception {
        UiFixture.startHost();
        JMenuItem[] save = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> save[0] = MainFrame.open(Ide.getManifest()).getJMenuBar().getMenu(0).getItem(1));
        JTree tree = UiFixture.find((JComponent) DBNavigatorManager.getInstance().getNavigatorWindow().getGUI(), JTree.class);
        String[] path = {CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE", "Calculated Measures", "SALES_CUBE.TRIPLE_SALES"};
        try {
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, path).get("Open")::doClick);
            BasicEditorPane pane = UiFixture.find(UiFixture.frame("SALES_CUBE.TRIPLE_SALES").getContentPane(), BasicEditorPane.class);
            // The text as loaded from the database, before any edit.
            String stored = pane.getText();
            SwingUtilities.invokeAndWait(() -> pane.setText("SALES_CUBE.DUBLE_SALES + 1"));
            SwingUtilities.invokeAndWait(save[0]::doClick);
            // Waits for the refusal; the frame is then disposed with the refused text still in its
            // editor.
            UiFixture.dialog("Error");
            SwingUtilities.invokeAndWait(UiFixture.frame("SALES_CUBE.TRIPLE_SALES")::dispose);
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, path).get("Open")::doClick);
            // Reopened, the editor shows the stored expression, not the refused edit.
            assertEquals(stored, UiFixture.find(UiFixture.frame("SALES_CUBE.TRIPLE_SALES").getContentPane(), BasicEditorPane.class).getText());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void closingTheEditorsWindowClosesTheEditorAndHidesThePalette() throws Exception {
        JTree tree = UiFixture.navigator();
        String[] path = {CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE", "Calculated Measures", "SALES_CUBE.SIX_SALES"};
        try {
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, path).get("Open")::doClick);
            // Opening a measure shows the palette; dialog waits for it to appear.
            javax.swing.JDialog palette = UiFixture.dialog("Expression Elements");
            // the editor's palette button shows the palette again
            SwingUtilities.invokeAndWait(() -> palette.setVisible(false));
            JFrame editor = UiFixture.frame("SALES_CUBE.SIX_SALES");
            // The editor's palette button is found by its action's name.
            SwingUtilities.invokeAndWait(() -> button(editor, "Expression Elements").doClick());
            UiFixture.dialog("Expression Elements");
            SwingUtilities.invokeAndWait(editor::dispose);
            // Disposing the editor frame must close the palette; closed waits for that.
            UiFixture.closed(palette);
            // opened again, the measure gets a new window
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, path).get("Open")::doClick);
            assertTrue(UiFixture.frame("SALES_CUBE.SIX_SALES").isShowing());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void disconnectOnTheConnectionLetsThePaletteReadTheCubeAnew() throws Exception {
        String name = "CALCDISC";
        // A second workspace from the same XML, under a connection and schema named CALCDISC, so
        // disconnecting it leaves CALCTEST alone.
        ViewerFixture.connect(name, name, XML.replace(CONN, name));
        // a session of its own keeps the in-memory database while the navigator's connection is closed
        Connection other = oracle.dbtools.raptor.utils.Connections.getInstance().getUniqueConnection(name);
        JTree tree = UiFixture.navigator();
        String[] path = {name, name, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE", "Calculated Measures", "SALES_CUBE.SIX_SALES"};
        try {
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, path).get("Open")::doClick);
            // HALF_SALES does not exist yet when the palette first reads the cube.
            assertFalse(palette("Cubes").contains("HALF_SALES"));
            // a calculated measure stored after the palette was first read
            try (java.sql.CallableStatement cs = other.prepareCall("BEGIN dbms_cube.import_xml(?); END;")) {
                // Re-imports the metadata over the separate session with TWICE_SALES renamed
                // HALF_SALES.
                cs.setString(1, XML.replace(CONN, name).replace("TWICE_SALES", "HALF_SALES"));
                cs.execute();
            }
            SwingUtilities.invokeAndWait(UiFixture.frame("SALES_CUBE.SIX_SALES")::dispose);
            // Disconnect on the connection node; the next Open has to read the cube again.
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, name).get("Disconnect")::doClick);
            // expanding the connection again connects anew
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, path).get("Open")::doClick);
            List<String> cubes = palette("Cubes");
            assertTrue(cubes.contains("HALF_SALES"), cubes.toString());
        } finally {
            UiFixture.disposeWindows();
            // The separate session is closed last, after the windows are disposed.
            other.close();
        }
    }

    private static javax.swing.AbstractButton button(java.awt.Container c, String action) {
        for (java.awt.Component k : c.getComponents()) {
            // Depth-first search for a button whose Action has the given NAME; components without
            // an action are still searched into, and null means none was found.
            javax.swing.Action a = k instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) k).getAction() : null;
            if (a != null && action.equals(a.getValue(javax.swing.Action.NAME)))
                return (javax.swing.AbstractButton) k;
            javax.swing.AbstractButton b = k instanceof java.awt.Container ? button((java.awt.Container) k, action) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    void aPinnedEditorStaysOpenWhenAnotherMeasureIsOpened() throws Exception {
        JTree tree = UiFixture.navigator();
        // The last element is set to each measure before its context-menu walk.
        String[] folder = {CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE", "Calculated Measures", ""};
        try {
            folder[7] = "SALES_CUBE.DOUBLE_SALES";
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, folder).get("Open")::doClick);
            JFrame pinned = UiFixture.frame("SALES_CUBE.DOUBLE_SALES");
            // Clicks the first ToggleToolButton in the editor's content pane to pin that editor.
            SwingUtilities.invokeAndWait(UiFixture.find(pinned.getContentPane(), oracle.ide.controls.ToggleToolButton.class)::doClick);
            folder[7] = "SALES_CUBE.TWICE_SALES";
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, folder).get("Open")::doClick);
            // Waits for the second editor's frame before checking that the first is still showing.
            UiFixture.frame("SALES_CUBE.TWICE_SALES");
            assertTrue(pinned.isShowing());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    /** Double-clicks the first node of the label in the palette, as the user does. */
    private static void doubleClickInPalette(String label) throws Exception {
        JTree tree = UiFixture.find(UiFixture.dialog("Expression Elements"), JTree.class);
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.tree.DefaultMutableTreeNode node = null;
            // Walks the palette tree in preorder and stops at the first node whose text equals
            // label; if none matches, node stays null and getPath throws NullPointerException.
            for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
                 node == null && e.hasMoreElements();) {
                javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
                node = label.equals(n.toString()) ? n : null;
            }
            javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(node.getPath());
            // Expanding the parent makes the node a visible row, so getPathBounds returns its
            // rectangle instead of null.
            tree.expandPath(path.getParentPath());
            java.awt.Rectangle at = tree.getPathBounds(path);
            // A MOUSE_CLICKED event with click count 2 and button 1, three pixels inside the row's
            // corner, is dispatched straight to the tree so its mouse listeners see a double
            // click.
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                                             at.x + 3, at.y + 3, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /** The labels under the palette's category of the name, in order, once it has any. */
    private static List<String> palette(String category) throws Exception {
        javax.swing.JDialog palette = UiFixture.dialog("Expression Elements");
        List<String> labels = new ArrayList<String>();
        // Polls up to 200 times at 50 ms, about ten seconds, until the category has any entries;
        // the sleep sits in the loop's update clause, so it runs after each try.
        for (int i = 0; i < 200 && labels.isEmpty(); i++, Thread.sleep(50))
            SwingUtilities.invokeAndWait(() -> {
                javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) UiFixture.find(palette, JTree.class).getModel().getRoot();
                for (int c = 0; c < root.getChildCount(); c++)
                    if (category.equals(root.getChildAt(c).toString()))
                        for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) root.getChildAt(c)).preorderEnumeration(); e.hasMoreElements();) {
                            Object node = e.nextElement();
                            if (node != root.getChildAt(c))
                                labels.add(node.toString());
                        }
            });
        return labels;
    }

    /** The measure names of the table of the tab, once it is shown and has rows. */
    private static List<String> tab(JTabbedPane tabs, int index) throws Exception {
        List<String> names = new ArrayList<String>();
        // Selects the tab on every try so its content is built, then reads column 1 of its first
        // table; a tab with no table yet gives nothing and the loop retries.
        for (int i = 0; i < 200 && names.isEmpty(); i++, Thread.sleep(50))
            SwingUtilities.invokeAndWait(() -> {
                tabs.setSelectedIndex(index);
                JTable t = UiFixture.find((JComponent) tabs.getComponentAt(index), JTable.class);
                for (int r = 0; t != null && r < t.getRowCount(); r++)
                    names.add(String.valueOf(t.getValueAt(r, 1)));
            });
        return names;
    }

    @Test
    void measureIsLoadedCheckedEditedAndSaved() throws Exception {
        List<Object> made = new ArrayList<Object>();
        // Wraps the measure plugins factory to keep every plugin it creates, so the test can reach
        // the syntax-checking plugin the editor attached.
        CodeEditor.addPluginsFactory(c -> {
            List<?> l = new CalculatedMeasurePluginsFactory().createPlugins(c);
            made.addAll(l);
            return l;
        });
        CalculatedMeasureNode node = node("DOUBLE_SALES");
        CodeEditor editor = new CodeEditor();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(editor.getGUI());
            // Setting the context to the node loads the stored expression into the editor.
            editor.setContext(Context.newIdeContext(node));
        });
        BasicEditorPane pane = editor.getFocusedEditorPane();
        assertEquals("SALES_CUBE.SALES * 2", pane.getText().trim());

        InsertionHandlerEditorPlugin checker = null;
        // Keeps the last InsertionHandlerEditorPlugin created; it is copied to an effectively
        // final variable for use in the lambda.
        for (Object p : made)
            if (p instanceof InsertionHandlerEditorPlugin)
                checker = (InsertionHandlerEditorPlugin) p;
        InsertionHandlerEditorPlugin plugin = checker;
        boolean[] valid = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                pane.setText("SALES_CUBE.SALES * 3");
                // Both checks run on the event thread: the first must pass, and the second must
                // leave errors behind.
                valid[0] = plugin.checkSyntax();
                pane.setText("SALES_CUBE.NO_SUCH_MEASURE * 3");
                valid[1] = plugin.checkSyntax();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(valid[0], plugin.getSyntaxErrors().toString());
        assertFalse(plugin.getSyntaxErrors().isEmpty(), "a bad name is reported");
        // Offset 13 is the 11 characters of SALES_CUBE. plus 2, which falls inside
        // NO_SUCH_MEASURE; a tooltip there marks the unknown name.
        int bad = "SALES_CUBE.".length() + 2;
        assertTrue(plugin.getToolTipText(bad) != null, "the bad name is marked");

        setText(node, "SALES_CUBE.SALES * 3");
        // Saving through the node after a text-buffer edit replaces the stored expression of an
        // existing measure.
        node.save();
        assertEquals("DERIVED:SALES_CUBE.SALES * 3", expression("DOUBLE_SALES"));

        // A node for a measure not yet in the cube creates that measure when saved.
        CalculatedMeasureNode created = node("HALF_SALES");
        created.setDescriptions("Half of sales", null, null);
        setText(created, "SALES_CUBE.SALES / 2");
        created.save();
        assertEquals("DERIVED:SALES_CUBE.SALES / 2", expression("HALF_SALES"));
    }

    @Test
    void expressionWithAQuotedMemberIsSavedAsTyped() throws Exception {
        CalculatedMeasureNode node = node("P1_SALES");
        setText(node, "SALES_CUBE.SALES[PRODUCT = 'P1']");
        node.save();
        // The quotes and spaces of the member filter come back unchanged.
        assertEquals("DERIVED:SALES_CUBE.SALES[PRODUCT = 'P1']", expression("P1_SALES"));
    }

    @Test
    void newMeasureTypedInItsEditorIsStoredByFileSave() throws Exception {
        UiFixture.startHost();
        JMenuItem[] save = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> save[0] = MainFrame.open(Ide.getManifest()).getJMenuBar().getMenu(0).getItem(1));
        // Confirms that the item taken by position is Save.
        assertEquals("Save", save[0].getText());
        JTree tree = UiFixture.find((JComponent) DBNavigatorManager.getInstance().getNavigatorWindow().getGUI(), JTree.class);
        try {
            JMenuItem item = UiFixture.contextMenu(tree, CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE", "Calculated Measures")
                .get("New Calculated Measure...");
            // invokeLater because the click opens a dialog that would hold this thread; await then
            // returns the dialog.
            SwingUtilities.invokeLater(item::doClick);
            NewCalculatedMeasureDialog dialog = UiFixture.await(NewCalculatedMeasureDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                ((JTextField) UiFixture.find(dialog, "nameField")).setText("QUARTER_SALES");
                ((JButton) UiFixture.find(dialog, "btnOK")).doClick();
            });
            JFrame editor = UiFixture.frame("SALES_CUBE.QUARTER_SALES");
            // Waits until the IDE's current view is a CodeEditor before typing and saving.
            for (int i = 0; i < 200 && !(Ide.getContext().getView() instanceof CodeEditor); i++)
                Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> UiFixture.find(editor.getContentPane(), BasicEditorPane.class).setText("SALES_CUBE.SALES * 4"));
            SwingUtilities.invokeAndWait(save[0]::doClick);
            assertEquals("DERIVED:SALES_CUBE.SALES * 4", expression("QUARTER_SALES"));
            // The new measure appears under Calculated Measures with an Open item.
            assertTrue(UiFixture.contextMenu(tree, CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE", "Calculated Measures",
                                             "SALES_CUBE.QUARTER_SALES").containsKey("Open"));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void ctrlSInTheEditorCancelledInItsChooserWritesNoFile() throws Exception {
        JTree tree = UiFixture.navigator();
        // A file name made unique with nanoTime, which must never be written.
        java.io.File file = new java.io.File(System.getProperty("java.io.tmpdir"), "calc-" + System.nanoTime() + ".txt");
        try {
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, CONN, CONN, "Analytic Workspaces", "CALCAW", "Cubes", "SALES_CUBE",
                                                               "Calculated Measures", "SALES_CUBE.TWICE_SALES").get("Open")::doClick);
            BasicEditorPane pane = UiFixture.find(UiFixture.frame("SALES_CUBE.TWICE_SALES").getContentPane(), BasicEditorPane.class);
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            // Runs ctrl S through the pane's own input and action maps; invokeLater because the
            // action blocks in a file chooser, and the latch reports when it returns.
            SwingUtilities.invokeLater(() -> {
                pane.getActionMap().get(pane.getInputMap().get(javax.swing.KeyStroke.getKeyStroke("ctrl S"))).actionPerformed(null);
                done.countDown();
            });
            // the user picks a file in the chooser, then thinks better of it
            javax.swing.JFileChooser chooser = UiFixture.find(UiFixture.dialog("Open"), javax.swing.JFileChooser.class);
            SwingUtilities.invokeAndWait(() -> {
                chooser.setSelectedFile(file);
                chooser.cancelSelection();
            });
            // After the cancel, the action must return within 30 seconds.
            assertTrue(done.await(30, java.util.concurrent.TimeUnit.SECONDS));
            assertFalse(file.exists());
        } finally {
            // Deleted in any case, so no file is left behind if the test fails.
            file.delete();
            UiFixture.disposeWindows();
        }
    }

    @Test
    void dropOfACalculatedMeasureNamesItsCubeInTheTitle() throws Exception {
        CalculatedMeasureNode node = node("SIX_SALES");
        // The cube and measure names are given as node properties; the title is expected to
        // contain the cube name.
        node.setProperty("CUBE_NAME", "SALES_CUBE");
        node.setProperty("MEASURE_NAME", "SIX_SALES");
        oracle.olap.actions.DropCalcMeasureAction drop = new oracle.olap.actions.DropCalcMeasureAction();
        drop.setContext(Context.newIdeContext(node));
        SwingUtilities.invokeLater(drop::launch);
        String title = null;
        // Polls about ten seconds for a showing dialog whose title starts with Drop Calculated
        // Measure; launch was posted with invokeLater, so this thread stays free to poll.
        for (int i = 0; i < 200 && title == null; i++, Thread.sleep(50))
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w.isShowing() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getTitle().startsWith("Drop Calculated Measure"))
                    title = ((javax.swing.JDialog) w).getTitle();
        // Windows are closed before the assertion, so a mismatch leaves none open.
        UiFixture.disposeWindows();
        assertEquals(oracle.olap.OLAPArb.format("DROP_CALULATED_MEASURE_TITLE", "SALES_CUBE"), title);
    }

    /** The dependency diagram of cube.measure, on a workspace of its own holding the cube with the given measures. */
    private static MeasureDependenciesDiagram diagram(String cube, String measure, String measures) throws Exception {
        // Connection, schema and workspace names are derived from the cube name, so each diagram
        // test gets its own workspace.
        String conn = "CALC" + cube, aw = cube + "_AW";
        // The greedy .* runs from the SALES_CUBE tag to the last </Cube>, so both cubes of the XML
        // are replaced by the one given cube and its measures while PRODUCT stays.
        ViewerFixture.connect(conn, conn, XML.replace("CALCAW", aw).replaceAll("<Cube Name=\"SALES_CUBE\">.*</Cube>", "<Cube Name=\"" + cube + "\">"
            + "<Organization><AWCubeOrganization AW=\"" + aw + "\"/></Organization><Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
            + measures + "</Cube>"));
        CalculatedMeasureNode node = new CalculatedMeasureNode();
        node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, conn, "CALCMEASURE"), cube + "." + measure));
        node.setProperty("CUBE_NAME", cube);
        node.setProperty("MEASURE_NAME", measure);
        MeasureDependenciesDiagram diagram = new MeasureDependenciesDiagram();
        // The diagram's private setup method is invoked by reflection with a context on the node.
        java.lang.reflect.Method init = MeasureDependenciesDiagram.class.getDeclaredMethod("findOrCreateGraphSystemFromContext", Context.class);
        init.setAccessible(true);
        init.invoke(diagram, Context.newIdeContext(node));
        return diagram;
    }

    @Test
    void fullDependencyDiagramLinksEachMeasureOnceToTheMeasuresUsingItDirectly() throws Exception {
        MeasureDependenciesDiagram diagram = diagram("DIAG_CUBE", "V",
            "<Measure><BaseMeasure Name=\"A\" SQLDataType=\"NUMBER\"/></Measure><Measure><BaseMeasure Name=\"B\" SQLDataType=\"NUMBER\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"X\" MeasureExpression=\"DIAG_CUBE.A * 2\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"Y\" MeasureExpression=\"DIAG_CUBE.X + DIAG_CUBE.B\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"W\" MeasureExpression=\"DIAG_CUBE.Y * 2\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"V\" MeasureExpression=\"DIAG_CUBE.W * 2\"/></Measure>");
        // Builds the model of all measure dependencies in the cube through the private method.
        java.lang.reflect.Method full = MeasureDependenciesDiagram.class.getDeclaredMethod("populateFullCubeMeasureDependenciesModel");
        full.setAccessible(true);
        full.invoke(diagram);
        java.lang.reflect.Field model = MeasureDependenciesDiagram.class.getDeclaredField("model");
        model.setAccessible(true);
        List<String> links = new ArrayList<String>();
        // Only MeasureLink objects are kept, written as from>to by ID and then sorted, so
        // insertion order does not matter.
        for (Enumeration<?> e = ((MeasureDependenciesDiagramModel) model.get(diagram)).getObjects(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof MeasureLink)
                links.add(((MeasureLink) o).getFrom().getID() + ">" + ((MeasureLink) o).getTo().getID());
        }
        Collections.sort(links);
        // B is used by Y, which the walk from A's dependency X added first; W is reached through Y alone
        assertEquals(List.of("A>X", "B>Y", "W>V", "X>Y", "Y>W"), links);
    }

    @Test
    void dependencyDiagramOfMeasuresUsingEachOtherEnds() throws Exception {
        MeasureDependenciesDiagram diagram = diagram("CYCLE_CUBE", "X", "<Measure><BaseMeasure Name=\"A\" SQLDataType=\"NUMBER\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"X\" MeasureExpression=\"CYCLE_CUBE.A + CYCLE_CUBE.Y\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"Y\" MeasureExpression=\"CYCLE_CUBE.X * 2\"/></Measure>");
        // Builds the model around the context measure X, where X uses Y and Y uses X.
        java.lang.reflect.Method context = MeasureDependenciesDiagram.class.getDeclaredMethod("populateContextMeasureDependenciesModel");
        context.setAccessible(true);
        // the references and the dependencies of X each lead back to X
        org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> context.invoke(diagram));
    }
}
