// Stand-in for the host IDE's runner of one statement of a script (oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask).
package oracle.dbtools.worksheet.commands.scriptrunner.api;

public abstract class AStatementRunnerTask {
    /** Runs the statement on the calling thread. */
    public abstract void runMe();

    public abstract void cancel();
}
