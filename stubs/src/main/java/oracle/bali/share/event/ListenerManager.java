// Stand-in for the UI library's listener list (oracle.bali.share.event.ListenerManager).
package oracle.bali.share.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;

public class ListenerManager {
    private final List<EventListener> listeners = new ArrayList<>();

    public synchronized void addListener(EventListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(EventListener l) {
        listeners.remove(l);
    }

    /** A snapshot of the listeners, in the order added. */
    public synchronized Enumeration<EventListener> getListeners() {
        return Collections.enumeration(new ArrayList<>(listeners));
    }
}
