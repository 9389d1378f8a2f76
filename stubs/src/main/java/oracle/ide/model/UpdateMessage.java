// Stand-in for the host IDE's model update message (oracle.ide.model.UpdateMessage).
package oracle.ide.model;

public class UpdateMessage {
    public static final int OBJECT_CLOSED = 1;
    public static final int OBJECT_RENAMED = 2;
    public static final int STRUCTURE_CHANGED = 3;

    private final int id;

    public UpdateMessage(int id) {
        this.id = id;
    }

    public int getMessageID() {
        return id;
    }

    private static void fire(Object subject, int id) {
        if (subject instanceof Node) {
            ((Node) subject).notifyObservers(subject, new UpdateMessage(id));
        }
    }

    /**
     * Goes to Node.notifyObservers, empty here unlike the IDE, so nobody hears.
     */
    public static void fireObjectRenamed(Object subject) {
        fire(subject, OBJECT_RENAMED);
    }

    public static void fireStructureChanged(Object subject) {
        fire(subject, STRUCTURE_CHANGED);
    }
}
