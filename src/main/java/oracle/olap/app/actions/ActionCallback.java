package oracle.olap.app.actions;

/**
 * Lets a dialog hand a command (such as "HELP") back to its owner.
 */
public interface ActionCallback {
    public void action(Object source, String command);
}
