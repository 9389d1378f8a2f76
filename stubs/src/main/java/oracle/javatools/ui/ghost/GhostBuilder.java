// Stand-in for the UI library's ghost palette builder (oracle.javatools.ui.ghost.GhostBuilder).
package oracle.javatools.ui.ghost;

import java.util.EnumSet;
import javax.swing.JComponent;

public final class GhostBuilder {
    public enum Features {
        LOOK_LIGHT, GO_BUTTON
    }

    private GhostBuilder() {
    }

    public static GhostPalette build(EnumSet<Features> features, JComponent content, String title) {
        return new GhostPalette(content, title);
    }
}
