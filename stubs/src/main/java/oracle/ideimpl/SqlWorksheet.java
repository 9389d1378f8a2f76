// Stand-in for the host IDE's SQL worksheet: a script pane run through the script runner on one connection.
package oracle.ideimpl;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.SqlParserProvider;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Run Script splits the selection, or the whole text, into statements and runs each through the
 * script runner, so that the registered statement listeners see every one; SET SERVEROUTPUT ON
 * adds the server output after each statement.
 */
public class SqlWorksheet {
    public static JFrame open(String text, String connection) {
        BasicEditorPane pane = new BasicEditorPane();
        pane.setText(text == null ? "" : text);
        Context ctx = new Context();
        ctx.setProperty("Connections.db_name", connection);
        for (EditorPlugin p : WorksheetEditorPluginRegistry.getPlugins(ctx)) {
            pane.installPlugin(p);
        }
        JTextArea out = new JTextArea();
        out.setEditable(false);
        JButton run = new JButton("Run Script");
        run.addActionListener(e -> {
            String sel = pane.getSelectedText();
            String script = sel != null && !sel.isBlank() ? sel : pane.getText();
            out.setText("");
            run.setEnabled(false);
            Thread t = new Thread(() -> {
                try {
                    runScript(script, connection, s -> SwingUtilities.invokeLater(() -> out.append(s)));
                } finally {
                    SwingUtilities.invokeLater(() -> run.setEnabled(true));
                }
            }, "worksheet");
            t.setDaemon(true);
            t.start();
        });
        JToolBar bar = new JToolBar();
        bar.add(run);
        JFrame f = new JFrame("SQL Worksheet - " + connection);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(pane), new JScrollPane(out));
        split.setResizeWeight(0.6);
        f.getContentPane().add(bar, BorderLayout.NORTH);
        f.getContentPane().add(split, BorderLayout.CENTER);
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setSize(800, 600);
        f.setLocationRelativeTo(Ide.getMainWindow());
        f.setVisible(true);
        return f;
    }

    /** Runs the script on the connection's session and hands each piece of output to out. */
    public static void runScript(String script, String connection, java.util.function.Consumer<String> out) {
        Connection conn;
        try {
            conn = Connections.getInstance().getConnection(connection);
        } catch (Exception e) {
            out.accept(e.getMessage() + "\n");
            return;
        }
        ScriptRunnerContext ctx = new ScriptRunnerContext();
        ctx.setBaseConnection(conn);
        ctx.setCurrentConnection(conn);
        ctx.setTopLevel(true);
        Iterator<ISQLCommand> cmds = SqlParserProvider.getScriptParserIterator(ctx, new StringReader(script));
        if (cmds == null) {
            cmds = ScriptRunnerHook.getScriptParser(ctx, new StringReader(script));
        }
        CommandRegistry.fireBeginScriptListeners(conn, ctx);
        while (cmds.hasNext() && !ctx.getExited()) {
            ISQLCommand cmd = cmds.next();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ScriptRunnerHook.getStatementExecutorTask(cmd, buf, ctx, conn).runMe();
            out.accept(buf.toString(StandardCharsets.UTF_8));
            if (ctx.isDbmsEnabled()) {
                out.accept(DBUtil.getInstance(conn).getDBMSOUTPUT());
            }
        }
        CommandRegistry.fireEndScriptListeners(conn, ctx);
    }
}
