// Stand-in for the host IDE's registry of statement listeners (oracle.dbtools.raptor.newscriptrunner.CommandRegistry).
package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Holds one instance of each listener class with the statement kind it listens to. */
public class CommandRegistry {
    private static final List<Object[]> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(Class<? extends CommandListener> c, SQLCommand.StmtSubType kind) {
        try {
            LISTENERS.add(new Object[] { c.getDeclaredConstructor().newInstance(), kind });
        } catch (ReflectiveOperationException e) {
            Logger.getLogger(CommandRegistry.class.getName()).log(Level.SEVERE, c.getName(), e);
        }
    }

    private static boolean wants(Object kind, ISQLCommand cmd) {
        return kind == SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE || kind == cmd.getStmtSubType();
    }

    public static void fireBeginScriptListeners(Connection conn, ScriptRunnerContext ctx) {
        for (Object[] l : LISTENERS) {
            ((CommandListener) l[0]).beginScript(conn, ctx);
        }
    }

    public static void fireEndScriptListeners(Connection conn, ScriptRunnerContext ctx) {
        for (Object[] l : LISTENERS) {
            ((CommandListener) l[0]).endScript(conn, ctx);
        }
    }

    public static void fireBeginListeners(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        for (Object[] l : LISTENERS) {
            if (wants(l[1], cmd)) {
                ((CommandListener) l[0]).beginEvent(conn, ctx, cmd);
            }
        }
    }

    /** True when a listener ran the statement itself. */
    public static boolean fireListeners(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        for (Object[] l : LISTENERS) {
            if (wants(l[1], cmd) && ((CommandListener) l[0]).handleEvent(conn, ctx, cmd)) {
                return true;
            }
        }
        return false;
    }

    public static void fireEndListeners(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        for (Object[] l : LISTENERS) {
            if (wants(l[1], cmd)) {
                ((CommandListener) l[0]).endEvent(conn, ctx, cmd);
            }
        }
    }
}
