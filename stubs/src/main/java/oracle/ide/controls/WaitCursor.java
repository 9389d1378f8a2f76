// Stand-in for the host IDE's busy cursor (oracle.ide.controls.WaitCursor).
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Cursor;

public class WaitCursor {
    private final Component comp;

    public WaitCursor(Component comp) {
        this.comp = comp;
    }

    public void show() {
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void hide() {
        comp.setCursor(Cursor.getDefaultCursor());
    }
}
