// Stand-in for the host IDE's object listener that updates the UI on the event thread (oracle.ide.db.event.SwingDBObjectListener).
package oracle.ide.db.event;

import javax.swing.SwingUtilities;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;

public abstract class SwingDBObjectListener extends DBObjectListener {
    public void objectUpdated(DBObjectChange change) {
        if (SwingUtilities.isEventDispatchThread()) {
            updateUI(change);
        } else {
            SwingUtilities.invokeLater(() -> updateUI(change));
        }
    }

    public abstract void updateUI(DBObjectChange change);
}
