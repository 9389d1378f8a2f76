// Stand-in for the host IDE's script splitting and statement running (oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook).
package oracle.dbtools.worksheet.commands.scriptrunner.extension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.Messages;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;

public class ScriptRunnerHook {
    /**
     * Splits a script into statements: a comment, SET, EXIT, QUIT or @ command is one line; a block
     * (BEGIN, DECLARE, CREATE of stored code) ends at a line holding only "/"; any other statement
     * ends at a ";" closing a line, or at a "/" line.
     */
    public static Iterator<ISQLCommand> getScriptParser(ScriptRunnerContext ctx, Reader sql) {
        List<ISQLCommand> cmds = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int line = 0;
        int start = 0;
        try (BufferedReader r = new BufferedReader(sql)) {
            for (String l = r.readLine(); l != null; l = r.readLine(), line++) {
                String t = l.trim();
                if (cur.length() == 0) {
                    if (t.isEmpty()) {
                        continue;
                    }
                    start = line;
                    if (t.startsWith("--") || t.toUpperCase(Locale.ROOT).startsWith("REM")) {
                        cmds.add(command(t, start, line, SQLCommand.StmtSubType.G_S_COMMENT_PLUS));
                        continue;
                    }
                    if (t.startsWith("@") || t.toUpperCase(Locale.ROOT).matches("(SET|EXIT|QUIT)\\b.*")) {
                        cmds.add(command(t.endsWith(";") ? t.substring(0, t.length() - 1) : t, start, line, null));
                        continue;
                    }
                }
                boolean block = isBlock(cur.length() == 0 ? t : cur.toString());
                if (t.equals("/")) {
                    cmds.add(command(cur.toString().trim(), start, line, null));
                    cur.setLength(0);
                } else if (!block && t.endsWith(";")) {
                    cur.append(l, 0, l.lastIndexOf(';'));
                    cmds.add(command(cur.toString().trim(), start, line, null));
                    cur.setLength(0);
                } else {
                    cur.append(l).append('\n');
                }
            }
        } catch (IOException e) {
            // the statements read so far are kept
        }
        if (cur.toString().trim().length() > 0) {
            cmds.add(command(cur.toString().trim(), start, line - 1, null));
        }
        return cmds.iterator();
    }

    private static boolean isBlock(String text) {
        String u = text.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
        return u.startsWith("BEGIN") || u.startsWith("DECLARE")
                || u.matches("^CREATE (OR REPLACE )?(FUNCTION|PROCEDURE|PACKAGE|TRIGGER|TYPE)\\b.*");
    }

    private static SQLCommand command(String text, int start, int end, SQLCommand.StmtSubType sub) {
        SQLCommand c = new SQLCommand(text);
        c.setOrigStartLine(start);
        c.setOrigEndLine(end);
        String u = text.toUpperCase(Locale.ROOT);
        if (sub != null) {
            c.setStmtSubType(sub);
            c.setStmtType(SQLCommand.StmtType.G_C_COMMENT);
            c.setExecutable(false);
        } else if (u.startsWith("SELECT") || u.startsWith("WITH")) {
            c.setStmtSubType(SQLCommand.StmtSubType.G_S_SELECT);
            c.setResultsType(SQLCommand.StmtResultType.G_R_QUERY);
        } else if (isBlock(text)) {
            c.setStmtSubType(SQLCommand.StmtSubType.G_S_BEGIN);
            c.setStmtType(SQLCommand.StmtType.G_C_PLSQL);
        } else if (u.startsWith("@")) {
            c.setStmtSubType(u.startsWith("@@") ? SQLCommand.StmtSubType.G_S_ATNESTED : SQLCommand.StmtSubType.G_S_AT);
            c.setExecutable(false);
        } else {
            c.setResultsType(SQLCommand.StmtResultType.G_R_DML);
        }
        return c;
    }

    /** A runner that executes the statement on the connection and writes what it gives to out. */
    public static AStatementRunnerTask getStatementExecutorTask(ISQLCommand cmd, OutputStream out,
            ScriptRunnerContext ctx, Connection conn) {
        return new Executor(cmd, out, ctx, conn);
    }

    private static class Executor extends AStatementRunnerTask {
        private final ISQLCommand cmd;
        private final OutputStream out;
        private final ScriptRunnerContext ctx;
        private final Connection conn;
        private volatile Statement running;

        Executor(ISQLCommand cmd, OutputStream out, ScriptRunnerContext ctx, Connection conn) {
            this.cmd = cmd;
            this.out = out;
            this.ctx = ctx;
            this.conn = conn;
        }

        @Override
        public void runMe() {
            CommandRegistry.fireBeginListeners(conn, ctx, cmd);
            try {
                if (cmd.isExecutable() && !CommandRegistry.fireListeners(conn, ctx, cmd)) {
                    execute();
                }
            } finally {
                CommandRegistry.fireEndListeners(conn, ctx, cmd);
                try {
                    out.flush();
                } catch (IOException e) {
                    // the reader is gone
                }
            }
        }

        private void execute() {
            String u = cmd.getSql().trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
            if (u.equals("EXIT") || u.equals("QUIT")) {
                ctx.setExited(true);
                return;
            }
            if (u.startsWith("SET SERVEROUTPUT ")) {
                ctx.setDbmsEnabled(u.startsWith("SET SERVEROUTPUT ON"));
                if (conn != null) {
                    try (Statement st = conn.createStatement()) {
                        st.execute(ctx.isDbmsEnabled() ? "begin dbms_output.enable(null); end;" : "begin dbms_output.disable; end;");
                    } catch (SQLException e) {
                        write("Error: " + e.getMessage());
                    }
                }
                return;
            }
            if (conn == null) {
                write("No connection.");
                cmd.setProperty("EXECUTEFAILED", "true");
                return;
            }
            try (Statement st = conn.createStatement()) {
                running = st;
                if (cmd.getResultsType() == SQLCommand.StmtResultType.G_R_QUERY) {
                    try (ResultSet rs = st.executeQuery(cmd.getSql())) {
                        writeRows(rs);
                    }
                } else if (cmd.getStmtType() == SQLCommand.StmtType.G_C_PLSQL) {
                    st.execute(cmd.getSql());
                    write(Messages.getString("PLSQL.4"));
                } else if (st.execute(cmd.getSql())) {
                    try (ResultSet rs = st.getResultSet()) {
                        writeRows(rs);
                    }
                } else {
                    write(st.getUpdateCount() + " rows affected.");
                }
            } catch (SQLException e) {
                cmd.setProperty("EXECUTEFAILED", "true");
                // the server output of what ran before the error comes first
                String output = DBUtil.getInstance(conn).getDBMSOUTPUT();
                if (!output.isEmpty()) write(output.substring(0, output.length() - 1));
                write("Error: " + e.getMessage());
            } finally {
                running = null;
            }
        }

        private void writeRows(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                sb.append(i > 1 ? " | " : "").append(md.getColumnLabel(i));
            }
            write(sb.toString());
            int rows = 0;
            while (rs.next()) {
                sb.setLength(0);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    sb.append(i > 1 ? " | " : "").append(rs.getString(i));
                }
                write(sb.toString());
                rows++;
            }
            write(rows + " rows selected.");
        }

        private void write(String line) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the reader is gone
            }
        }

        @Override
        public void cancel() {
            Statement st = running;
            if (st != null) {
                try {
                    st.cancel();
                } catch (SQLException e) {
                    // already done
                }
            }
        }
    }
}
