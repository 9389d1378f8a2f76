// Stand-in for the host IDE's run of a node (oracle.ide.runner.RunProcess).
package oracle.ide.runner;

import java.awt.Color;
import java.sql.Connection;
import java.util.List;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import oracle.ide.Context;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogPage;
import oracle.ide.model.Node;

public class RunProcess {
    private final Context context;
    private final AbstractLogPage logPage = new AbstractLogPage("Running");
    private Starter starter;
    private String label;

    public RunProcess(Context context) {
        this.context = context;
    }

    public static Node getContextNodeForRun(Context context) {
        return context == null ? null : context.getNode();
    }

    private static AttributeSet colored(Color c) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setForeground(a, c);
        return a;
    }

    public static AttributeSet getSystemOutAttributeSet() {
        return colored(Color.BLACK);
    }

    public static AttributeSet getSystemErrAttributeSet() {
        return colored(Color.RED);
    }

    public Context getContext() {
        return context;
    }

    public boolean canRun(String kind, Connection connection, Node node, List list) {
        return connection != null;
    }

    public void setLabelOverride(String label) {
        this.label = label;
    }

    public LogPage getLogPage() {
        return logPage;
    }

    public void log(Object message) {
        logPage.log(message);
    }

    /** Runs the process's starter. */
    public void start() {
        if (starter != null && !starter.start()) {
            finished();
        }
    }

    public void finished() {
        if (starter != null) {
            starter.finished();
        }
    }
}
