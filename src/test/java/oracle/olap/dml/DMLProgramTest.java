/*
 * Exercises the OLAP DML program support from end to end against a live database. It creates,
 * saves, compiles, renames, drops and runs programs through nodes, navigator context menus, editor
 * actions and dialogs, and it checks the lexer and stack parser directly. connect() builds one
 * shared connection and the PROGS analytic workspace once, before any test runs. Because the tests
 * share that workspace, each uses program names of its own. The UI tests close their windows in
 * finally blocks so that later dialog and frame lookups by title find only fresh windows.
 */
package oracle.olap.dml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.find;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.tree.TreeModel;

import oracle.dbtools.parser.LexerToken;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.runner.RunProcess;
import oracle.javatools.data.HashStructure;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.olap.OLAPArb;
import oracle.olap.actions.ConfirmDialog;
import oracle.olap.actions.RenameDialog;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.editor.OLAPDMLController;
import oracle.olap.dml.editor.OLAPDMLErrorInfo;
import oracle.olap.dml.editor.OLAPStarterFactory;
import oracle.olap.dml.editor.structure.OLAPDMLOutlinePanel;
import oracle.olap.dml.editor.structure.OLAPDMLOutlineWindow;
import oracle.olap.dml.parser.OLAPDMLLazyNode;
import oracle.olap.dml.parser.OLAPDMLLexerToken;
import oracle.olap.dml.parser.OLAPDMLStackParser;
import oracle.olap.navigator.olapdml.OLAPDMLNode;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test gets 60 seconds; the tests that drive many windows raise this to 120 with their own
 * annotation.
 */
@Timeout(60)
class DMLProgramTest {
    /**
     * Serves as the connection name, the first label of every navigator path, and the first part
     * of each program URL built below.
     */
    private static final String CONN = "OLAPDML";
    private static Connection conn;

    @BeforeAll
    static void connect() throws Exception {
        // The connection is kept for all tests; setText, save and the Run calls below all go
        // through it.
        conn = ViewerFixture.connect(CONN, "OLAPDML", null);
        // Creates the PROGS workspace that every DMLProgram below lives in, then detaches it from
        // this session.
        DMLObject.runDML(conn, "CREATE_AW", "OLAPDML.PROGS");
        DMLObject.runDML(conn, "DETACH_AW", "OLAPDML.PROGS");
        // Without this registration the Run command would have no starter for DML program nodes,
        // so run() and the first test could not reach the "Running" log.
        RunProcess.registerStarterFactory(new OLAPStarterFactory());
    }

    @Test
    void newProgramIsSavedCompiledOpenedAndRun() throws Exception {
        // The node starts from an unsaved program, and the description set here is checked later
        // in the database through obj(ld ...).
        DMLProgram program = new DMLProgram(conn, "OLAPDML", "PROGS", "GREET");
        program.setDescription("Greets");
        OLAPDMLNode node = NewDMLProgram.getInstance().createNode(conn, CONN, program, "OLAPDML");

        setText(node, "show 'hello'\n\" it; isn't\nshow ('again'");
        node.save();
        List<OLAPDMLErrorInfo> errors = node.getCompileErrors();
        assertEquals(1, errors.size());
        assertEquals(3, errors.get(0).getLineNumber());
        assertEquals(6, errors.get(0).getColumn());

        setText(node, "show 'hello'\n\" note; show 'x'\nshow 'again'\n\" the end");
        node.save();
        assertFalse(node.isDirty());
        assertTrue(node.getCompileErrors().isEmpty());
        assertEquals("Greets", DatabaseUtils.ExecuteSPL(conn, "show obj(ld 'GREET' 'PROGS')"));

        // A fresh node opened by URL reads the source back from the database, which proves the
        // save stored the exact text.
        OLAPDMLNode opened = new OLAPDMLNode();
        opened.setURL(NewDMLProgram.buildProgramURL(CONN, "OLAPDML", "PROGS", "GREET"));
        assertEquals("show 'hello'\n\" note; show 'x'\nshow 'again'\n\" the end", opened.getSource());

        // Run opens the run dialog first; its default button starts the run, and the output goes
        // to a dialog titled "Running".
        OLAPDMLController.getInstance().handleEvent(IdeAction.find(OLAPDMLController.RUN_COMMAND), Context.newIdeContext(node));
        JDialog dialog = UiFixture.dialog(OLAPArb.get("OLAPDML_RUN_TITLE"));
        SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
        JDialog log = UiFixture.dialog("Running");
        String[] text = { "" };
        // Polls the log every 100 ms, for at most about 10 seconds, until the program's last
        // output has appeared.
        for (int i = 0; i < 100 && !text[0].contains("again"); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> text[0] = find(log, JTextArea.class).getText());
        }
        // Both show lines ran in order, and the log begins with the connect message for this
        // connection name.
        assertTrue(text[0].contains("hello\nagain"), text[0]);
        assertTrue(text[0].startsWith("Connecting to database " + CONN + "."), text[0]);
    }

    /**
     * Lines, counting from one: 3 opens a do block that closes at 7, while 8 and 10 leave a
     * parenthesis open. The marking, folding and outline checks below rely on this layout.
     */
    private static final String BLOCKS = "show 'start'\nif yes\nthen do\n  show 'a'\n  show 'b'\n  show 'c'\ndoend\n"
        + "show ('x'\nshow 'mid'\nshow ('y'\nshow 'end'";

    @Test
    @Timeout(120)
    void programMenuAtStartCompilesAndOpensAnEditorWithMarksFoldingHelpAndOutline() throws Exception {
        DMLProgram program = new DMLProgram(conn, "OLAPDML", "PROGS", "BLOCKS");
        OLAPDMLNode created = NewDMLProgram.getInstance().createNode(conn, CONN, program, "OLAPDML");
        setText(created, BLOCKS);
        created.save();
        JTree tree = UiFixture.navigator();
        try {
            // The path walks from the connection through the schema and workspace folders down to
            // the program node.
            Map<String, JMenuItem> menu = UiFixture.contextMenu(tree, CONN, "OLAPDML", "Analytic Workspaces", "PROGS", "OLAP DML Programs", "BLOCKS");
            assertTrue(menu.keySet().containsAll(List.of("Open", "Compile", "Run", "Rename...", "Drop...")), menu.keySet().toString());
            SwingUtilities.invokeAndWait(() -> menu.get("Compile").doClick());
            SwingUtilities.invokeAndWait(() -> menu.get("Open").doClick());
            JFrame frame = UiFixture.frame("BLOCKS");
            BasicEditorPane pane = find(frame, BasicEditorPane.class);
            // The editor frame carries a toggle tool button whose action is named Pin.
            assertEquals("Pin", find(frame, ToggleToolButton.class).getAction().getValue(Action.NAME));

            List<Integer> marked = new ArrayList<>();
            // Error highlights arrive after an asynchronous compile. So the highlights with a
            // HighlightStyle painter are re-read up to 100 times, 50 ms apart, until two are
            // found.
            for (int i = 0; i < 100 && marked.size() < 2; i++, Thread.sleep(50))
                SwingUtilities.invokeAndWait(() -> {
                    marked.clear();
                    for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
                        if (h.getPainter() instanceof HighlightStyle)
                            marked.add(pane.getLineFromOffset(h.getStartOffset()) + 1);
                });
            assertEquals(List.of(8, 10), marked);

            AbstractCodeFoldingPlugin<?> folding = null;
            // Keeps the last code-folding plugin found in the pane's private pluginList field; if
            // none is there, folding stays null.
            for (Object p : (List<?>) UiFixture.field(pane, "pluginList"))
                folding = p instanceof AbstractCodeFoldingPlugin ? (AbstractCodeFoldingPlugin<?>) p : folding;
            // Waits up to about 5 seconds for the folding model to find at least one region under
            // its root before the margin is clicked.
            for (int i = 0; i < 100 && !folding.getModel().getRoot().getChildren().hasNext(); i++)
                Thread.sleep(50);
            CodeFoldingMargin margin = find(frame, CodeFoldingMargin.class);
            assertTrue(margin != null && margin.isShowing(), "the folding margin is shown");
            double[] y = new double[2];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    Rectangle2D block = pane.modelToView2D(BLOCKS.indexOf("then do"));
                    y[0] = pane.modelToView2D(BLOCKS.indexOf("show ('x'")).getY() - block.getY();
                    // Aims a press at the margin 2 pixels below the top of the block's first line.
                    // It is sent straight to the margin's listeners, so no real mouse is needed.
                    MouseEvent click = new MouseEvent(margin, MouseEvent.MOUSE_PRESSED, 0, 0, 4, (int) block.getY() + 2, 1, false);
                    for (MouseListener l : margin.getMouseListeners())
                        l.mousePressed(click);
                    y[1] = pane.modelToView2D(BLOCKS.indexOf("show ('x'")).getY() - block.getY();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(y[0] / 5, y[1], 0.5, "the four lines after the block's first are hidden");

            KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
            // Fires the action bound to F1 with invokeLater, not invokeAndWait. The test thread
            // thus stays free to find the Help dialog while the action may still be inside it.
            SwingUtilities.invokeLater(() -> pane.getActionMap().get(pane.getInputMap().get(f1)).actionPerformed(null));
            JDialog help = UiFixture.dialog("Help");
            assertEquals("Help topic: olap_code_editing_window_dml", find(help, JOptionPane.class).getMessage());
            SwingUtilities.invokeAndWait(help::dispose);

            // Moves the navigator's selection to its first row, away from the program, before the
            // editor's own context menu is used.
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
            Map<String, JMenuItem> editorMenu = UiFixture.rightClick(pane, 5, 5);
            assertTrue(editorMenu.containsKey("Quick Outline"), editorMenu.keySet().toString());
            SwingUtilities.invokeAndWait(editorMenu.get("Quick Outline")::doClick);
            JTree outline = ((OLAPDMLOutlinePanel) OLAPDMLOutlineWindow.getInstance().getGUI()).getTree();
            Object root = outline.getModel().getRoot();
            // Only the do block of BLOCKS becomes an outline entry, and it is labelled with its
            // opening line "then do".
            assertEquals(1, outline.getModel().getChildCount(root));
            assertEquals("then do", outline.getModel().getChild(root, 0).toString());
            // Row 0 is the outline's root, so row 1 is the block; selecting it must move the
            // editor's caret to the block's start.
            SwingUtilities.invokeAndWait(() -> outline.setSelectionRow(1));
            assertEquals(BLOCKS.indexOf("then do"), pane.getCaretPosition());

            // In the new text the block opens on a line of its own, so the outline entry should
            // read "do".
            SwingUtilities.invokeAndWait(() -> pane.setText("show 1\nwhile no\ndo\ndoend"));
            String[] shown = { "" };
            // The outline is rebuilt from the edited text asynchronously, so Quick Outline is
            // clicked again every 50 ms, for up to 100 tries, until the first entry reads "do".
            for (int i = 0; i < 100 && !shown[0].equals("do"); i++, Thread.sleep(50))
                SwingUtilities.invokeAndWait(() -> {
                    editorMenu.get("Quick Outline").doClick();
                    shown[0] = String.valueOf(outline.getModel().getChild(outline.getModel().getRoot(), 0));
                });
            assertEquals("do", shown[0], "the outline follows the edited text");
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    @Timeout(120)
    void renameOntoATakenNameShowsOneErrorAndRenameAndDropShowInTheTree() throws Exception {
        // Saves two programs, so that renaming BEFORE onto TAKEN meets an existing name.
        for (String name : new String[] { "BEFORE", "TAKEN" }) {
            OLAPDMLNode created = NewDMLProgram.getInstance().createNode(conn, CONN, new DMLProgram(conn, "OLAPDML", "PROGS", name), "OLAPDML");
            setText(created, "show 1");
            created.save();
        }
        JTree tree = UiFixture.navigator();
        String[] folder = { CONN, "OLAPDML", "Analytic Workspaces", "PROGS", "OLAP DML Programs" };
        try {
            rename(tree, append(folder, "BEFORE"), "TAKEN");
            // The failed rename must show an error dialog whose title is formatted with the old
            // name.
            JDialog failed = UiFixture.dialog(OLAPArb.format("DML_PROGRAM_RENAME_ERROR_TITLE", "BEFORE"));
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(String.valueOf(find(failed, JOptionPane.class).getMessage()).contains("ORA-34340"));
                // Every other showing modal dialog fails the test. This is what "one error" means
                // here: only the failed dialog may be open.
                for (Window w : Window.getWindows())
                    assertFalse(w.isShowing() && w != failed && w instanceof JDialog && ((JDialog) w).isModal(), () -> "a second message: " + w);
                failed.dispose();
            });
            // With the error dialog gone, a rename to a free name must show in the tree without a
            // manual refresh.
            rename(tree, append(folder, "BEFORE"), "AFTER");
            awaitPrograms(tree, folder, names -> names.contains("AFTER") && !names.contains("BEFORE"));
            JMenuItem drop = UiFixture.contextMenu(tree, append(folder, "AFTER")).get("Drop...");
            // The confirm dialog may be modal, so the click is posted with invokeLater and the
            // test waits for the ConfirmDialog instead.
            SwingUtilities.invokeLater(drop::doClick);
            ConfirmDialog confirm = UiFixture.await(ConfirmDialog.class);
            SwingUtilities.invokeAndWait(((JButton) find(confirm, "m_btnOK"))::doClick);
            awaitPrograms(tree, folder, names -> !names.contains("AFTER"));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void aProgramsMenuShowsBeforeTheCompileAndRunActionsAreMade() throws Exception {
        OLAPDMLNode created = NewDMLProgram.getInstance().createNode(conn, CONN, new DMLProgram(conn, "OLAPDML", "PROGS", "EARLY"), "OLAPDML");
        setText(created, "show 1");
        created.save();
        JTree tree = UiFixture.navigator();
        // Reaches IdeAction's private static ACTIONS map by reflection and removes the compile and
        // run commands. The menu below is therefore built before those actions exist.
        Field field = IdeAction.class.getDeclaredField("ACTIONS");
        field.setAccessible(true);
        Map<Integer, IdeAction> actions = (Map<Integer, IdeAction>) field.get(null);
        IdeAction compile = actions.remove(OLAPDMLController.COMPILE_COMMAND), run = actions.remove(OLAPDMLController.RUN_COMMAND);
        try {
            Map<String, JMenuItem> menu = UiFixture.contextMenu(tree, CONN, "OLAPDML", "Analytic Workspaces", "PROGS", "OLAP DML Programs", "EARLY");
            // The menu must still open, with Open present, and must simply leave out Compile and
            // Run rather than fail.
            assertTrue(menu.containsKey("Open") && !menu.containsKey("Compile") && !menu.containsKey("Run"), menu.keySet().toString());
        } finally {
            // Puts both actions back even when the check fails, since the other tests find them
            // through IdeAction.find.
            actions.put(OLAPDMLController.COMPILE_COMMAND, compile);
            actions.put(OLAPDMLController.RUN_COMMAND, run);
            UiFixture.disposeWindows();
        }
    }

    /** Renames the program through its Rename item. */
    private static void rename(JTree tree, String[] path, String newName) throws Exception {
        JMenuItem rename = UiFixture.contextMenu(tree, path).get("Rename...");
        // The Rename item is clicked with invokeAndWait, and the dialog is looked up afterwards
        // with UiFixture.await.
        SwingUtilities.invokeAndWait(rename::doClick);
        RenameDialog dialog = UiFixture.await(RenameDialog.class);
        // The new name is typed into the field named "newName" and confirmed by OK in a single EDT
        // task.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, "newName")).setText(newName);
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
    }

    /**
     * Returns a copy one slot longer with the label at the end; the input array is not changed.
     */
    private static String[] append(String[] path, String label) {
        String[] out = Arrays.copyOf(path, path.length + 1);
        out[path.length] = label;
        return out;
    }

    /** Waits until the labels below the path (as shown, without a Refresh) pass the check. */
    private static void awaitPrograms(JTree tree, String[] path, Predicate<List<String>> check) throws Exception {
        List<String> names = new ArrayList<>();
        // Polls every 50 ms, for at most about 10 seconds. The check is tested first on the empty
        // list and then after each read of the tree, and the final assertion reports the last
        // names read.
        for (int i = 0; i < 200 && !check.test(names); i++, Thread.sleep(50))
            SwingUtilities.invokeAndWait(() -> {
                names.clear();
                TreeModel m = tree.getModel();
                Object node = m.getRoot();
                // Descends one level per label by matching child toString values. When a label
                // matches no child, the walk stays at the current node.
                for (String label : path)
                    for (int k = 0, n = m.getChildCount(node); k < n; k++)
                        if (label.equals(m.getChild(node, k).toString())) {
                            node = m.getChild(node, k);
                            break;
                        }
                for (int k = 0; k < m.getChildCount(node); k++)
                    names.add(m.getChild(node, k).toString());
            });
        assertTrue(check.test(names), names.toString());
    }

    @Test
    @Timeout(120)
    void aLineTypedInAProgramIsFormattedWhenThePreferencesTurnAutoformatOn() throws Exception {
        // Starts the IDE host before the preferences are read, because the DBConfig structure is
        // taken from the host's Preferences.
        UiFixture.startHost();
        HashStructure settings = Preferences.getPreferences().getProperties().getOrCreateHashStructure("DBConfig");
        // AUTOFORMAT is stored as the string "true". The finally block clears it so that later
        // tests type without formatting.
        settings.putString("AUTOFORMAT", "true");
        try {
            DMLProgram program = new DMLProgram(conn, "OLAPDML", "PROGS", "TYPED");
            OLAPDMLNode node = NewDMLProgram.getInstance().createNode(conn, CONN, program, "OLAPDML");
            EditorManager.getEditorManager().openEditor(new OpenEditorOptions(Context.newIdeContext(node)));
            BasicEditorPane pane = find(UiFixture.frame("TYPED"), BasicEditorPane.class);
            List<String> lines = new ArrayList<>();
            for (String typed : new String[] { "sHOW 1", "sHOW 'b' \" c" }) {
                // Typing a line with its newline is what should trigger the formatting of that
                // line.
                SwingUtilities.invokeAndWait(() -> pane.replaceSelection(typed + "\n"));
                String[] line = { typed };
                // Waits up to about 5 seconds for line number lines.size() (0 for the first typed
                // line, 1 for the second) to differ from the typed text. If it never changes, the
                // raw text is recorded and the assertion fails.
                for (int i = 0; i < 100 && line[0].equals(typed); i++, Thread.sleep(50))
                    SwingUtilities.invokeAndWait(() -> line[0] = pane.getText().split("\n")[lines.size()]);
                lines.add(line[0]);
            }
            // Only the keyword is upper-cased: "sHOW" becomes "SHOW", while 'b' and the comment
            // after the double quote keep their case.
            assertEquals(List.of("SHOW 1", "SHOW 'b' \" c"), lines, "quoted text and comments keep their case");
        } finally {
            settings.put("AUTOFORMAT", null);
            UiFixture.disposeWindows();
        }
    }

    @Test
    void programWithAnArgumentALoopAndAnIfRunsWithTheArgumentOfTheRunBlock() throws Exception {
        DMLProgram program = new DMLProgram(conn, "OLAPDML", "PROGS", "SUMTO");
        OLAPDMLNode node = NewDMLProgram.getInstance().createNode(conn, CONN, program, "OLAPDML");
        // Each pass adds 1 while i is at most 2, and i * 10 after that. For n = 2 the total is 1 +
        // 1 = 2; for n = 5 it is 1 + 1 + 30 + 40 + 50 = 122.
        setText(node, "arg n integer\nvrb i integer\nvrb total integer\ni = 0\ntotal = 0\nwhile i lt n\n  do\n  i = i + 1\n"
            + "  if i gt 2\n    then total = total + i * 10\n    else total = total + 1\n  doend\nshow joinchars('total=' total)");
        node.save();
        assertTrue(node.getCompileErrors().isEmpty());
        // run() rewrites the SUMTO call in the run block, so the argument reaches the program's
        // arg n.
        assertTrue(run(node, "2").contains("total=2\n"));
        assertTrue(run(node, "5").contains("total=122\n"));
    }

    @Test
    void aTextLeftOpenOnTheLastLineFailsTheCompileAndTheRunWithAnError() throws Exception {
        OLAPDMLNode node = NewDMLProgram.getInstance().createNode(conn, CONN, new DMLProgram(conn, "OLAPDML", "PROGS", "OPENTEXT"), "OLAPDML");
        setText(node, "show 'one'\nshow 'two");
        node.save();
        OLAPDMLErrorInfo error = node.getCompileErrors().get(0);
        assertEquals(List.of(1, 2, 6), List.of(node.getCompileErrors().size(), error.getLineNumber(), error.getColumn()));
        // The run block's call names OPENTEXT, not SUMTO, so run()'s rewrite leaves it as it is
        // and the empty argument changes nothing.
        String log = run(node, "");
        // The first line still runs and prints "one" before the unclosed text stops the program
        // with the quoted error.
        assertTrue(log.contains("ORA-37162: A text literal is not closed") && log.contains("one\n"), log);
        // Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one is
        // exactly the number of disconnect messages: one is expected.
        assertEquals(1, log.split("Disconnecting from database", -1).length - 1, log);
    }

    @Test
    @Timeout(120)
    void aProgramMadeWithNewAndEditedAfterADisconnectIsStored() throws Exception {
        String name = "OLAPDMLOFF";
        // Uses a connection and workspace of its own, so disconnecting it in the navigator leaves
        // the shared connection untouched.
        DMLObject.runDML(ViewerFixture.connect(name, name, null), "CREATE_AW", name + ".OFFAW");
        // a session of its own keeps the in-memory database while the navigator's connection is closed
        Connection other = oracle.dbtools.raptor.utils.Connections.getInstance().getUniqueConnection(name);
        JTree tree = UiFixture.navigator();
        try {
            JMenuItem item = UiFixture.contextMenu(tree, name, name, "Analytic Workspaces", "OFFAW", "OLAP DML Programs")
                .get(OLAPArb.get("NEW.PROGRAM.DIALOG.TITLE"));
            // The New Program dialog may be modal, so the click is posted and the test waits for
            // the dialog.
            SwingUtilities.invokeLater(item::doClick);
            NewDMLProgramDialog dialog = UiFixture.await(NewDMLProgramDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                find(dialog, JTextField.class).setText("LATER");
                dialog.getRootPane().getDefaultButton().doClick();
            });
            BasicEditorPane pane = find(UiFixture.frame("LATER"), BasicEditorPane.class);
            // Disconnects the navigator's connection while the new program's editor is still open;
            // the edit and save below happen after it.
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, name).get("Disconnect")::doClick);
            SwingUtilities.invokeAndWait(() -> pane.setText("show 'later'"));
            Editor editor = EditorManager.getEditorManager().getAllEditors().stream()
                .filter(e -> SwingUtilities.isDescendingFrom(pane, e.getGUI())).findFirst().get();
            // Ctrl+S in the editor
            SwingUtilities.invokeLater(() -> IdeActions.getFileSaveAction().performAction(editor.getContext()));
            boolean[] stored = { false };
            // Checks through the separate session, every 100 ms for up to about 10 seconds,
            // whether an object named LATER now exists in the workspace.
            for (int i = 0; i < 100 && !stored[0]; i++, Thread.sleep(100))
                stored[0] = other.createStatement().executeQuery("SELECT 1 FROM ALL_AW_OBJ WHERE OBJ_NAME = 'LATER'").next();
            OLAPDMLNode opened = new OLAPDMLNode();
            opened.setURL(NewDMLProgram.buildProgramURL(name, name, "OFFAW", "LATER"));
            assertEquals("show 'later'", opened.getSource());
        } finally {
            UiFixture.disposeWindows();
            other.close();
        }
    }

    @Test
    void aNameTypedInLowerCaseMakesTheProgramUnderTheUpperCaseNameThatWasChecked() throws Exception {
        // Opens the dialog directly, without a navigator, and with a null parent; it is shown with
        // invokeLater because the test must wait for it on its own thread.
        SwingUtilities.invokeLater(() -> new NewDMLProgramDialog(null, conn, "OLAPDML", "PROGS", false).setVisible(true));
        NewDMLProgramDialog dialog = UiFixture.await(NewDMLProgramDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class).setText("small");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // The program's name is read back after OK, and it must be the upper-cased form of what
        // was typed.
        assertEquals("SMALL", dialog.getProgram().getName());
    }

    @Test
    @Timeout(120)
    void aLineTypedIntoANewProgramIsStillThereWhenItIsOpenedAgainAfterAnotherAndCtrlSStoresIt() throws Exception {
        // A second saved program, so that opening it moves the editor away from KEPT before KEPT
        // is opened again.
        OLAPDMLNode other = NewDMLProgram.getInstance().createNode(conn, CONN, new DMLProgram(conn, "OLAPDML", "PROGS", "OTHER"), "OLAPDML");
        setText(other, "show 2");
        other.save();
        JTree tree = UiFixture.navigator();
        String[] folder = { CONN, "OLAPDML", "Analytic Workspaces", "PROGS", "OLAP DML Programs" };
        try {
            SwingUtilities.invokeLater(UiFixture.contextMenu(tree, folder).get(OLAPArb.get("NEW.PROGRAM.DIALOG.TITLE"))::doClick);
            NewDMLProgramDialog dialog = UiFixture.await(NewDMLProgramDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                find(dialog, JTextField.class).setText("KEPT");
                dialog.getRootPane().getDefaultButton().doClick();
            });
            BasicEditorPane pane = find(UiFixture.frame("KEPT"), BasicEditorPane.class);
            SwingUtilities.invokeAndWait(() -> pane.replaceSelection("show 1"));
            ctrlS(pane);
            // The first Ctrl+S creates KEPT in the database, and it must appear in the tree before
            // the unsaved line is typed.
            awaitPrograms(tree, folder, names -> names.contains("KEPT"));
            SwingUtilities.invokeAndWait(() -> pane.replaceSelection("\nshow 'typed'"));
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "OTHER")).get("Open")::doClick);
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "KEPT")).get("Open")::doClick);
            // Opening KEPT again must bring back the editor with its unsaved line rather than the
            // stored "show 1".
            BasicEditorPane again = find(UiFixture.frame("KEPT"), BasicEditorPane.class);
            assertEquals("show 1\nshow 'typed'", again.getText());
            ctrlS(again);
            OLAPDMLNode stored = new OLAPDMLNode();
            stored.setURL(NewDMLProgram.buildProgramURL(CONN, "OLAPDML", "PROGS", "KEPT"));
            // The second Ctrl+S stores the unsaved line, as shown by reading the source back
            // through the URL.
            assertEquals("show 1\nshow 'typed'", stored.getSource());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    @Timeout(120)
    void afterRenameOfAProgramClosedWithATypedLineNewWithItsOldNameOpensAFreshProgramThatSaves() throws Exception {
        for (String name : new String[] { "QUARRY", "PEBBLE" }) {
            OLAPDMLNode created = NewDMLProgram.getInstance().createNode(conn, CONN, new DMLProgram(conn, "OLAPDML", "PROGS", name), "OLAPDML");
            setText(created, "show 'old'");
            created.save();
        }
        JTree tree = UiFixture.navigator();
        String[] folder = { CONN, "OLAPDML", "Analytic Workspaces", "PROGS", "OLAP DML Programs" };
        try {
            // QUARRY is opened and given an unsaved line; then PEBBLE is opened, so QUARRY is not
            // the current editor when it is renamed.
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "QUARRY")).get("Open")::doClick);
            BasicEditorPane typed = find(UiFixture.frame("QUARRY"), BasicEditorPane.class);
            SwingUtilities.invokeAndWait(() -> typed.replaceSelection("show 'typed'\n"));
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "PEBBLE")).get("Open")::doClick);
            rename(tree, append(folder, "QUARRY"), "BOULDER");
            awaitPrograms(tree, folder, names -> names.contains("BOULDER") && !names.contains("QUARRY"));
            // After the rename, a new program takes the freed name QUARRY.
            SwingUtilities.invokeLater(UiFixture.contextMenu(tree, folder).get(OLAPArb.get("NEW.PROGRAM.DIALOG.TITLE"))::doClick);
            NewDMLProgramDialog dialog = UiFixture.await(NewDMLProgramDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                find(dialog, JTextField.class).setText("QUARRY");
                dialog.getRootPane().getDefaultButton().doClick();
            });
            BasicEditorPane pane = find(UiFixture.frame("QUARRY"), BasicEditorPane.class);
            // The new QUARRY must open empty, not with the old program's text or its unsaved line.
            assertEquals("", pane.getText());
            SwingUtilities.invokeAndWait(() -> pane.replaceSelection("show 'new'"));
            ctrlS(pane);
            OLAPDMLNode stored = new OLAPDMLNode();
            stored.setURL(NewDMLProgram.buildProgramURL(CONN, "OLAPDML", "PROGS", "QUARRY"));
            assertEquals("show 'new'", stored.getSource());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    @Timeout(120)
    void aProgramRenamedToTheNameOfAProgramClosedWithATypedLineAndRenamedAwayOpensWithItsOwnText() throws Exception {
        for (String name : new String[] { "BASALT", "GNEISS" }) {
            OLAPDMLNode created = NewDMLProgram.getInstance().createNode(conn, CONN, new DMLProgram(conn, "OLAPDML", "PROGS", name), "OLAPDML");
            setText(created, "show '" + name + "'");
            created.save();
        }
        JTree tree = UiFixture.navigator();
        String[] folder = { CONN, "OLAPDML", "Analytic Workspaces", "PROGS", "OLAP DML Programs" };
        try {
            // BASALT gets an unsaved line and is renamed to PUMICE; then GNEISS takes the name
            // BASALT.
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "BASALT")).get("Open")::doClick);
            BasicEditorPane typed = find(UiFixture.frame("BASALT"), BasicEditorPane.class);
            SwingUtilities.invokeAndWait(() -> typed.replaceSelection("show 'typed'\n"));
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "GNEISS")).get("Open")::doClick);
            rename(tree, append(folder, "BASALT"), "PUMICE");
            awaitPrograms(tree, folder, names -> names.contains("PUMICE") && !names.contains("BASALT"));
            rename(tree, append(folder, "GNEISS"), "BASALT");
            awaitPrograms(tree, folder, names -> names.contains("BASALT") && !names.contains("GNEISS"));
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, append(folder, "BASALT")).get("Open")::doClick);
            BasicEditorPane pane = find(UiFixture.frame("BASALT"), BasicEditorPane.class);
            // The program now called BASALT must show GNEISS's stored text, not the old BASALT's
            // unsaved line. Surrounding whitespace is ignored by strip().
            assertEquals("show 'GNEISS'", pane.getText().strip());
            ctrlS(pane);
            OLAPDMLNode stored = new OLAPDMLNode();
            stored.setURL(NewDMLProgram.buildProgramURL(CONN, "OLAPDML", "PROGS", "BASALT"));
            assertEquals("show 'GNEISS'", stored.getSource());
        } finally {
            UiFixture.disposeWindows();
        }
    }

    /** Ctrl+S in the editor of the pane. */
    private static void ctrlS(BasicEditorPane pane) throws Exception {
        // Finds the editor whose GUI contains the pane; findFirst().get() throws if the pane
        // belongs to no open editor.
        Editor editor = EditorManager.getEditorManager().getAllEditors().stream()
            .filter(e -> SwingUtilities.isDescendingFrom(pane, e.getGUI())).findFirst().get();
        // Runs the IDE's File Save action on that editor's context, which is what Ctrl+S triggers.
        SwingUtilities.invokeAndWait(() -> IdeActions.getFileSaveAction().performAction(editor.getContext()));
    }

    /** Runs the node through the editor's Run with the argument added to the call in the run block; the log's text. */
    private static String run(OLAPDMLNode node, String arg) throws Exception {
        // Closes any earlier "Running" log, so the lookup below finds this run's log and not one
        // left open by a previous test.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && "Running".equals(((JDialog) w).getTitle()))
                SwingUtilities.invokeAndWait(w::dispose);
        OLAPDMLController.getInstance().handleEvent(IdeAction.find(OLAPDMLController.RUN_COMMAND), Context.newIdeContext(node));
        JDialog dialog = UiFixture.dialog(OLAPArb.get("OLAPDML_RUN_TITLE"));
        SwingUtilities.invokeAndWait(() -> {
            BasicEditorPane block = find(dialog, BasicEditorPane.class);
            // Replaces the text from "!SUMTO" up to the next semicolon with the argument; for
            // example, "!SUMTO;" with arg "5" becomes "!SUMTO 5;". Text without "!SUMTO" is left
            // as it is.
            block.setText(block.getText().replaceAll("!SUMTO[^;']*;", "!SUMTO " + arg + ";"));
            dialog.getRootPane().getDefaultButton().doClick();
        });
        JDialog log = UiFixture.dialog("Running");
        String[] text = { "" };
        // Polls every 100 ms, for at most about 10 seconds, until the disconnect message shows
        // that the run has ended.
        for (int i = 0; i < 100 && !text[0].contains("Disconnecting"); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> text[0] = find(log, JTextArea.class).getText());
        }
        // Reads the log once more after the loop, so output that arrived after the last poll is
        // returned too.
        SwingUtilities.invokeAndWait(() -> text[0] = find(log, JTextArea.class).getText());
        return text[0];
    }

    @Test
    void stackParserNestsDoBlocks() {
        List<LexerToken> tokens = OLAPDMLLexerToken.parse("show 'do'\nif yes\nthen do\n  while no\n  do\n  doend\ndoend\nshow 1");
        OLAPDMLLazyNode root = OLAPDMLStackParser.parse(tokens);
        // Only the outer do block sits directly under the root; the while block is nested inside
        // it.
        assertEquals(1, root.shallowChildren().size());
        OLAPDMLLazyNode outer = root.shallowChildren().get(0);
        // from indexes the block's first token, and to is exclusive, so to - 1 indexes its doend.
        assertEquals("do", tokens.get(outer.from).content);
        assertEquals("doend", tokens.get(outer.to - 1).content);
        assertEquals(1, outer.shallowChildren().size());
        // The inner block's exclusive end equals the index of the outer doend, so the inner doend
        // comes right before it.
        assertEquals(outer.to - 1, outer.shallowChildren().get(0).to);

        // A doend with no open do gives a root whose startToken is "error".
        assertEquals("error", OLAPDMLStackParser.parse(OLAPDMLLexerToken.parse("show 1\ndoend")).startToken);
    }

    @Test
    void lexerTokensKeepTheSpanOfQuotedText() {
        LexerToken quoted = OLAPDMLLexerToken.parse("show ' do x '").get(1);
        assertEquals("' do x '", quoted.content);
        // begin and end are character offsets into the text, and end is exclusive: 5 plus the 8
        // characters of "' do x '" gives 13.
        assertEquals(5, quoted.begin);
        assertEquals(13, quoted.end);
    }

    @Test
    void aDoInACommentAtTheStartOrRightAfterAQuoteOpensNoBlock() {
        List<LexerToken> tokens = OLAPDMLLexerToken.parse("\" do it\nshow 'b'\" do it");
        // Both comments, the one at the start and the one right after 'b', are left out of the
        // token list, so their "do" opens no block.
        assertEquals(List.of("show", "'b'"), tokens.stream().map(t -> t.content).toList());
        assertTrue(OLAPDMLStackParser.parse(tokens).shallowChildren().isEmpty());
    }

    /** Edits the node's text as its editor does, through a document over the node's buffer. */
    private static void setText(OLAPDMLNode node, String text) throws Exception {
        // Goes through the node's own text buffer, as the editor does, so save() and
        // getCompileErrors() see the new text.
        BasicDocument doc = new BasicDocument(node.acquireTextBuffer());
        doc.replace(0, doc.getLength(), text, null);
    }
}
