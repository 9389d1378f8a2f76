// Stand-in for the UI library's overview status (oracle.javatools.ui.overview.OverviewStatus).
package oracle.javatools.ui.overview;

import java.awt.Color;

/** The colour of an editor's overall status. */
public class OverviewStatus {
    public static final Color OK = new Color(0, 160, 0);
    public static final Color WARNING = Color.ORANGE;
    public static final Color ERROR = Color.RED;
    private Color color = OK;

    public void setColor(Color color) {
        this.color = color;
    }
}
