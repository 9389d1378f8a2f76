// Stand-in for the host IDE's state of a script run (oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext).
package oracle.dbtools.raptor.newscriptrunner;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandlePauseProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandleSetPauseProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedAcceptProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedConnectFieldsProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedPasswordFieldsProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedSubstitutionProvider;

public class ScriptRunnerContext implements Cloneable {
    private List<ISQLCommand> executed = new ArrayList<>();
    private Deque<String> dbmsOutput = new ArrayDeque<>();
    private Connection current;
    private Connection base;
    private boolean exited;
    private boolean topLevel;
    private boolean closeConnection;
    private boolean dbmsEnabled;

    /** A copy whose lists are its own. */
    @Override
    public Object clone() {
        try {
            ScriptRunnerContext c = (ScriptRunnerContext) super.clone();
            c.executed = new ArrayList<>();
            c.dbmsOutput = new ArrayDeque<>();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void putProperty(String key, Object value) {
    }

    public List<ISQLCommand> getExecutedCommandList() {
        return executed;
    }

    public Connection getCurrentConnection() {
        return current;
    }

    public void setCurrentConnection(Connection c) {
        current = c;
    }

    public void setBaseConnection(Connection c) {
        base = c;
    }

    /** True when the current connection is one the script opened, to be closed at its end. */
    public boolean getCloseConnection() {
        return closeConnection;
    }

    public void closeCurrentConnection() {
        if (current != null && current != base) {
            try {
                current.close();
            } catch (SQLException e) {
                // already closed
            }
        }
        current = base;
        closeConnection = false;
    }

    public void writeDisconnectWarning() {
        dbmsOutput.push("Disconnected from the connection opened by the script.");
    }

    public boolean getExited() {
        return exited;
    }

    /** Set when the script ran EXIT or QUIT. */
    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public boolean getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }

    /** Back to the state of a new run after the script exited. */
    public void reInitOnExit() {
        exited = false;
        reInitNoExit();
    }

    public void reInitNoExit() {
        executed.clear();
        dbmsOutput.clear();
        dbmsEnabled = false;
    }

    public void setIsRunScript(boolean runScript) {
    }

    public boolean isDbmsEnabled() {
        return dbmsEnabled;
    }

    public void setDbmsEnabled(boolean enabled) {
        dbmsEnabled = enabled;
    }

    public void clearDbmsFlags() {
        dbmsEnabled = false;
    }

    /** The latest text queued for the DBMS output pane, or null. */
    public String popDbmsOutput() {
        return dbmsOutput.poll();
    }

    public void setNLSMap(Map<String, String> map) {
    }

    public void setScriptText(int start, int end) {
    }

    public void setOutputComponent(Component c) {
    }

    public void setTaskProgressUpdater(Consumer<String> updater) {
    }

    public void setPromptedFieldProvider(GuiPromptedAcceptProvider p) {
    }

    public void setSubstitutionFieldProvider(GuiPromptedSubstitutionProvider p) {
    }

    public void setPasswordFieldsProvider(GuiPromptedPasswordFieldsProvider p) {
    }

    public void setConnectFieldsProvider(GuiPromptedConnectFieldsProvider p) {
    }

    public void setHandlePauseProvider(GuiHandlePauseProvider p) {
    }

    public void setHandleSetPauseProvider(GuiHandleSetPauseProvider p) {
    }
}
