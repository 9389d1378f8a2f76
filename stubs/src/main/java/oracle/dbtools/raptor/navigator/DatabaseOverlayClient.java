// Stand-in for the host IDE's navigator icon overlays of database nodes (oracle.dbtools.raptor.navigator.DatabaseOverlayClient).
package oracle.dbtools.raptor.navigator;

import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Node;

public class DatabaseOverlayClient {
    private static final IconOverlayTracker TRACKER = new IconOverlayTracker();

    public static IconOverlayTracker getTracker() {
        return TRACKER;
    }

    /** Redraws the overlay of the node, e.g. after it was compiled. */
    public static void updateOverlay(Node node) {
        TRACKER.validateOverlay(node);
        TRACKER.repaintOverlays();
    }
}
