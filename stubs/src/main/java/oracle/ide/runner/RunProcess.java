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
    private static final List<AbstractStarterFactory> FACTORIES = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Context context;
    private final AbstractLogPage logPage = new AbstractLogPage("Running");
    private Starter starter;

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
    }

    public LogPage getLogPage() {
        return logPage;
    }

    public void log(Object message) {
        logPage.log(message);
    }

    /** The manifest's starter factories, asked in turn for a starter of the run's node. */
    public static void registerStarterFactory(AbstractStarterFactory f) {
        FACTORIES.add(f);
    }

    /** Runs the process's starter, else the first one a registered factory makes for the node. */
    public void start() {
        Node node = getContextNodeForRun(context);
        for (int i = 0; starter == null && i < FACTORIES.size(); i++) {
            Object target = FACTORIES.get(i).canStart(this, node, new java.util.ArrayList<>());
            if (target != null) {
                starter = FACTORIES.get(i).createStarter(this, node, target);
            }
        }
        if (starter != null && !starter.start()) {
            finished();
        }
    }

    /** The run has ended; a starter ends itself (its own finished), so the process does not call it again. */
    public void finished() {
    }
}
