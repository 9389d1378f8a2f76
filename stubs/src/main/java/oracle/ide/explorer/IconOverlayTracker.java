// Stand-in for the host IDE's tracker of navigator icon overlays (oracle.ide.explorer.IconOverlayTracker).
package oracle.ide.explorer;

import java.awt.Window;
import oracle.ide.model.Node;

public class IconOverlayTracker {
    public void validateOverlay(Node node) {
    }

    public void repaintOverlays() {
        for (Window w : Window.getWindows()) {
            w.repaint();
        }
    }
}
