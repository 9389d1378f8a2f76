package oracle.olap.dml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static oracle.olap.util.UiFixture.find;

import java.awt.Window;
import java.sql.Connection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.dbtools.parser.LexerToken;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.runner.RunProcess;
import oracle.javatools.editor.BasicDocument;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.editor.OLAPDMLController;
import oracle.olap.dml.editor.OLAPDMLErrorInfo;
import oracle.olap.dml.editor.OLAPStarterFactory;
import oracle.olap.dml.parser.OLAPDMLLazyNode;
import oracle.olap.dml.parser.OLAPDMLLexerToken;
import oracle.olap.dml.parser.OLAPDMLStackParser;
import oracle.olap.navigator.olapdml.OLAPDMLNode;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class DMLProgramTest {
    private static final String CONN = "OLAPDML";
    private static Connection conn;

    @BeforeAll
    static void connect() throws Exception {
        conn = ViewerFixture.connect(CONN, "OLAPDML", null);
        DMLObject.runDML(conn, "CREATE_AW", "OLAPDML.PROGS");
        DMLObject.runDML(conn, "DETACH_AW", "OLAPDML.PROGS");
        RunProcess.registerStarterFactory(new OLAPStarterFactory());
    }

    @Test
    void newProgramIsSavedCompiledOpenedAndRun() throws Exception {
        DMLProgram program = new DMLProgram(conn, "OLAPDML", "PROGS", "GREET");
        program.setDescription("Greets");
        OLAPDMLNode node = NewDMLProgram.getInstance().createNode(conn, CONN, program, "OLAPDML");

        setText(node, "show 'hello'\nshow ('again'");
        node.save();
        List<OLAPDMLErrorInfo> errors = node.getCompileErrors();
        assertEquals(1, errors.size());
        assertEquals(2, errors.get(0).getLineNumber());
        assertEquals(6, errors.get(0).getColumn());

        setText(node, "show 'hello'\nshow 'again'");
        node.save();
        assertTrue(node.getCompileErrors().isEmpty());
        assertEquals("Greets", DatabaseUtils.ExecuteSPL(conn, "show obj(ld 'GREET' 'PROGS')"));

        OLAPDMLNode opened = new OLAPDMLNode();
        opened.setURL(NewDMLProgram.buildProgramURL(CONN, "OLAPDML", "PROGS", "GREET"));
        assertEquals("show 'hello'\nshow 'again'", opened.getSource());

        OLAPDMLController.getInstance().handleEvent(IdeAction.find(OLAPDMLController.RUN_COMMAND), Context.newIdeContext(node));
        JDialog dialog = (JDialog) window(OLAPArb.get("OLAPDML_RUN_TITLE"));
        SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
        JDialog log = (JDialog) window("Running");
        String[] text = { "" };
        for (int i = 0; i < 100 && !text[0].contains("again"); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> text[0] = find(log, JTextArea.class).getText());
        }
        assertTrue(text[0].contains("hello\nagain"), text[0]);
    }

    @Test
    void stackParserNestsDoBlocks() {
        List<LexerToken> tokens = OLAPDMLLexerToken.parse("show 'do'\nif yes\nthen do\n  while no\n  do\n  doend\ndoend\nshow 1");
        OLAPDMLLazyNode root = OLAPDMLStackParser.parse(tokens);
        assertEquals(1, root.shallowChildren().size());
        OLAPDMLLazyNode outer = root.shallowChildren().get(0);
        assertEquals("do", tokens.get(outer.from).content);
        assertEquals("doend", tokens.get(outer.to - 1).content);
        assertEquals(1, outer.shallowChildren().size());
        assertEquals(outer.to - 1, outer.shallowChildren().get(0).to);

        assertEquals("error", OLAPDMLStackParser.parse(OLAPDMLLexerToken.parse("show 1\ndoend")).startToken);
    }

    @Test
    void lexerTokensKeepTheSpanOfQuotedText() {
        LexerToken quoted = OLAPDMLLexerToken.parse("show ' do x '").get(1);
        assertEquals("' do x '", quoted.content);
        assertEquals(5, quoted.begin);
        assertEquals(13, quoted.end);
    }

    /** Edits the node's text as its editor does, through a document over the node's buffer. */
    private static void setText(OLAPDMLNode node, String text) throws Exception {
        BasicDocument doc = new BasicDocument(node.acquireTextBuffer());
        doc.replace(0, doc.getLength(), text, null);
    }

    private static Window window(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return fail("no window " + title);
    }
}
