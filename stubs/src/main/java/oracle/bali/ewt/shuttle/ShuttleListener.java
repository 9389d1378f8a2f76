// Stand-in for the UI library's shuttle listener (oracle.bali.ewt.shuttle.ShuttleListener).
package oracle.bali.ewt.shuttle;

import java.util.EventListener;

public interface ShuttleListener extends EventListener {
    /** Items went from the from side to the to side. */
    void shuttleItemsMoved(ShuttleEvent e);

    /** Items went back from the to side. */
    void shuttleItemsRemoved(ShuttleEvent e);

    void shuttleItemsReordered(ShuttleEvent e);
}
