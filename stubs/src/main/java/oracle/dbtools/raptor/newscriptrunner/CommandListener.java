// Stand-in for the host IDE's hook around each statement of a script (oracle.dbtools.raptor.newscriptrunner.CommandListener).
package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;

public abstract class CommandListener {
    /** True when the listener ran the statement itself. */
    public abstract boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd);

    public abstract void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd);

    public abstract void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd);

    public void beginScript(Connection conn, ScriptRunnerContext ctx) {
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx) {
    }
}
