// Stand-in for the host IDE's model update message (oracle.ide.model.UpdateMessage).
package oracle.ide.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateMessage {
    public static final int OBJECT_CLOSED = 1;
    public static final int OBJECT_RENAMED = 2;
    public static final int STRUCTURE_CHANGED = 3;

    static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();
    private final int id;

    public UpdateMessage(int id) {
        this.id = id;
    }

    public int getMessageID() {
        return id;
    }

    public static void addObserver(Observer o) {
        OBSERVERS.add(o);
    }

    public static void removeObserver(Observer o) {
        OBSERVERS.remove(o);
    }

    static void fire(Object subject, int id) {
        UpdateMessage m = new UpdateMessage(id);
        for (Observer o : OBSERVERS) {
            o.update(subject, m);
        }
    }

    public static void fireObjectRenamed(Object subject) {
        fire(subject, OBJECT_RENAMED);
    }

    public static void fireStructureChanged(Object subject) {
        fire(subject, STRUCTURE_CHANGED);
    }

    public static void fireObjectClosed(Object subject) {
        fire(subject, OBJECT_CLOSED);
    }
}
