/*
 * Tests the OLAP worksheet end to end against a shared OLAPWS connection. `register` runs once
 * before all tests: it sets up that connection and hands the extension hook the statement and
 * script runner providers, and it also adds the SQL worksheet command listener. One test runs a
 * script headless through `SqlWorksheet.runScript`. The others open worksheets with the wizard,
 * fire IDE commands through `run`, and poll the selected result tab through `output` until the
 * expected text appears. The disconnect tests use connections of their own from `ViewerFixture`.
 */
package oracle.olap.worksheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ide.extension.ExtensionRegistry;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.extension.HashStructureHook;
import oracle.ideimpl.SqlWorksheet;
import oracle.javatools.data.HashStructure;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdbc.OracleDriver;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;
import oracle.olap.worksheet.commands.scriptrunner.OLAPScriptRunnerProvider;
import oracle.olap.worksheet.commands.scriptrunner.OLAPStatementRunnerProvider;
import oracle.olap.worksheet.editor.OLAPWorksheet;
import oracle.olap.worksheet.editor.OpenOLAPWorksheetWizard;
import oracle.olap.worksheet.extension.OLAPWorksheetHook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Applies to each test; `output` alone may poll for about 10 seconds (100 tries, 100 ms apart).
 */
@Timeout(60)
class OLAPWorksheetTest {
    private static final String CONN = "OLAPWS";

    @BeforeAll
    static void register() {
        Properties props = new Properties();
        props.setProperty("user", "OLAPWS");
        props.setProperty("password", "x");
        // Every test that uses CONN shares this one in-memory database. Objects defined by one
        // script therefore stay for later scripts in the same run; the dimension test relies on
        // this.
        Connections.getInstance().addConnection(CONN, () -> new OracleDriver().connect("jdbc:h2:mem:olapws", props));
        // What the manifest registers: the worksheet's providers and the listener of the SQL worksheet
        List<HashStructure> providers = new ArrayList<>();
        // Each provider element carries the runner class name as its "#text" value, as the
        // manifest's element text would.
        for (Class<?> c : List.of(OLAPStatementRunnerProvider.class, OLAPScriptRunnerProvider.class)) {
            HashStructure p = new HashStructure();
            p.putString("#text", c.getName());
            providers.add(p);
        }
        HashStructure element = new HashStructure();
        element.put("provider", providers);
        ((HashStructureHook) ExtensionRegistry.getExtensionRegistry().getHook(OLAPWorksheetHook.ELEMENT_NAME)).addElement("provider", element);
        // Without this listener, the headless script in the first test has nothing to route the
        // tilde statement to the OLAP runner.
        CommandRegistry.addListener(OLAPStatementCommandListener.class, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    }

    @Test
    void tildeStatementRunsAsOlapDmlAndOtherStatementsAsSql() {
        StringBuilder out = new StringBuilder();
        // The doubled quote in 'it''s' must come out as a single quote, and the select must report
        // its one row in the same output.
        SqlWorksheet.runScript("set serveroutput on\n~show 'it''s'\nshow 2;\nselect 7 from dual;\n", CONN, out::append);
        // The output is passed as the message, so a failure shows everything the script printed.
        assertTrue(out.toString().contains("it's\n2\n"), out.toString());
        assertTrue(out.toString().contains("1 rows selected."), out.toString());
    }

    @Test
    void worksheetIsTitledWithItsConnectionAndRunsTheCaretLineThenTheScript() throws Exception {
        OLAPWorksheet ws = (OLAPWorksheet) OpenOLAPWorksheetWizard.openNewTempWorksheet(CONN, "show 'first'\nshow 'second'");
        try {
            String[] title = { "" };
            // Polls up to 100 times, 50 ms apart, until the window title equals the connection
            // name. The title is read on the event thread, and the sleep sits in the loop update,
            // so it only runs after a failed check.
            for (int i = 0; i < 100 && !title[0].equals(CONN); i++, Thread.sleep(50))
                SwingUtilities.invokeAndWait(() -> title[0] = ((Frame) SwingUtilities.getWindowAncestor(ws.getGUI())).getTitle());
            assertEquals(CONN, title[0]);
            List<String> buttons = new ArrayList<>();
            // Buttons are collected on the event thread because the toolbar is a Swing component.
            SwingUtilities.invokeAndWait(() -> texts(ws.getToolbar(), buttons));
            assertTrue(buttons.containsAll(List.of("Run Statement", "Run Script")), buttons.toString());
            BasicEditorPane pane = ws.getFocusedEditorPane();
            SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(pane.getLineStartOffset(1)));
            run(ws, "Worksheet.Run");
            // The output must contain "second" without "first", which proves only the caret's
            // statement ran.
            assertFalse(output(ws, "second").contains("first"));
            run(ws, "Worksheet.RunScript");
            // Running the whole script must then print both lines in order.
            output(ws, "first\nsecond");
        } finally {
            EditorManager.getEditorManager().closeEditors(List.<Editor>of(ws));
        }
    }

    @Test
    void worksheetScriptMaintainsADimensionAssignsAVariableAndReportsIt() throws Exception {
        String script = "aw create ZAW\ndefine ZREGION dimension text\nmaintain ZREGION add 'North' 'South'\ndefine ZSALES variable decimal <ZREGION>\n"
            + "ZSALES(ZREGION 'North') = 125.5\nZSALES(ZREGION 'South') = ZSALES(ZREGION 'North') * 2 / 5\nreport ZSALES\nshow 6 * 7\n"
            + "limit ZREGION to ZSALES gt 100\nreport ZREGION\nallstat\nZSALES = ZSALES * 2 + 1\nreport ZSALES";
        // Both scripts run on the shared database, the second after the first. North was already
        // added to ZREGION by the first script, so the second script's maintain fails with
        // ORA-34034 after printing one and two.
        for (String text : List.of(script, "show 'one'\nshow 'two'\nmaintain ZREGION add 'North'")) {
            OLAPWorksheet ws = (OLAPWorksheet) OpenOLAPWorksheetWizard.openNewTempWorksheet(CONN, text);
            try {
                run(ws, "Worksheet.RunScript");
                // Comparing by identity works because the loop receives the very string instance
                // that was put into List.of.
                if (text == script)
                    output(ws, "North                  125.50\nSouth                   50.20\n42\nZREGION\n--------------\nNorth\n"
                        + "ZREGION                ZSALES\n-------------- --------------\nNorth                  252.00\nSouth                  101.40\n");
                else
                    output(ws, "one\ntwo\nError: ORA-34034: North is already a value of ZREGION.");
            } finally {
                EditorManager.getEditorManager().closeEditors(List.<Editor>of(ws));
            }
        }
    }

    @Test
    void worksheetScriptAssignsVariablesWithoutDimensions() throws Exception {
        OLAPWorksheet ws = (OLAPWorksheet) OpenOLAPWorksheetWizard.openNewTempWorksheet(CONN, "aw create ZQAW\ndefine ZQTY variable integer\n"
            + "define ZNOTE variable text\nZQTY = 17\nZQTY = ZQTY + 1\nZNOTE = 'it''s'\nreport ZQTY\nshow ZNOTE\nZQTY = 'many'");
        try {
            run(ws, "Worksheet.RunScript");
            // ZQTY is 17 + 1 = 18. Assigning 'many' to the integer variable must end the output
            // with the ORA-06502 conversion error.
            output(ws, "          ZQTY\n--------------\n            18\nit's\nError: ORA-06502: character to number conversion error: many");
        } finally {
            EditorManager.getEditorManager().closeEditors(List.<Editor>of(ws));
        }
    }

    @Test
    void disconnectInTheNavigatorClosesTheWorksheetOpenOnTheConnection() throws Exception {
        String name = "OLAPWSOFF";
        // A connection of its own keeps the navigator's Disconnect from touching worksheets on the
        // shared OLAPWS connection.
        ViewerFixture.connect(name, name, null);
        OLAPWorksheet ws = (OLAPWorksheet) OpenOLAPWorksheetWizard.openNewTempWorksheet(name, "show 'on'");
        JTree tree = UiFixture.navigator();
        try {
            run(ws, "Worksheet.RunScript");
            output(ws, "on");
            // The Disconnect item of the connection's context menu is clicked on the event thread.
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, name).get("Disconnect")::doClick);
            // The worksheet must already be missing from the editor manager once the click has
            // returned.
            assertFalse(EditorManager.getEditorManager().getAllEditors().contains(ws), "the worksheet is closed");
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void aWorksheetKeptOpenAfterDisconnectAsksForAConnectionAndShowsTheOutput() throws Exception {
        String name = "OLAPWSKEEP";
        ViewerFixture.connect(name, name, null);
        OLAPWorksheet ws = (OLAPWorksheet) OpenOLAPWorksheetWizard.openNewTempWorksheet(name, "show 'kept'");
        JTree tree = UiFixture.navigator();
        HashStructure settings = Preferences.getPreferences().getProperties().getOrCreateHashStructure("DBConfig");
        // With this setting false, a disconnect leaves the worksheet open; it is reset to null in
        // finally so later tests see the default behaviour.
        settings.putString("WORKSHEETCLOSE", "false");
        try {
            SwingUtilities.invokeAndWait(UiFixture.contextMenu(tree, name).get("Disconnect")::doClick);
            // Running on the disconnected worksheet should bring up a Select Connection dialog.
            // Choosing the same connection there and pressing the option pane button lets the
            // statement run and print "kept".
            run(ws, "Worksheet.Run");
            JDialog ask = UiFixture.dialog("Select Connection");
            SwingUtilities.invokeAndWait(() -> {
                UiFixture.find(ask, JComboBox.class).setSelectedItem(name);
                ((JButton) UiFixture.find(ask, "OptionPane.button")).doClick();
            });
            output(ws, "kept");
        } finally {
            settings.put("WORKSHEETCLOSE", null);
            UiFixture.disposeWindows();
        }
    }

    /** The names of the actions of the buttons in the container. */
    private static void texts(Container c, List<String> out) {
        // Recurses into every child container because toolbar buttons can sit nested inside other
        // components. Buttons without an action are skipped, and String.valueOf turns a missing
        // name into "null".
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getAction() != null)
                out.add(String.valueOf(((AbstractButton) k).getAction().getValue(Action.NAME)));
            if (k instanceof Container)
                texts((Container) k, out);
        }
    }

    private static void run(OLAPWorksheet ws, String command) {
        // Resolves the command name to its ID and IdeAction and asserts the worksheet's controller
        // handled it; callers then poll `output` for the result.
        assertTrue(ws.getController().handleEvent(IdeAction.find(Ide.findCmdID(command)), ws.getContext()));
    }

    /** The text of the selected result tab once it holds the expected text. */
    private static String output(OLAPWorksheet ws, String expected) throws Exception {
        String[] text = { "" };
        // Tries up to 100 times, 100 ms apart, reading the result panel on the event thread. A
        // selected panel that is not a RunScriptPanel counts as empty text, and the failure
        // message shows the last text read.
        for (int i = 0; i < 100 && !text[0].contains(expected); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                WorksheetResultPanel p = ws.getSelectedResultPanel();
                text[0] = p instanceof RunScriptPanel ? ((RunScriptPanel) p).getTextPane().getText() : "";
            });
        }
        if (!text[0].contains(expected)) {
            fail("no " + expected + " in: " + text[0]);
        }
        return text[0];
    }
}
