// Stand-in for the host IDE's inline error display of a field (oracle.ide.db.util.LiveValidationController).
package oracle.ide.db.util;

import java.awt.Color;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class LiveValidationController {
    private final JComponent field;
    private final Border normal;

    public LiveValidationController(JComponent field) {
        this.field = field;
        this.normal = field.getBorder();
    }

    /** Marks the field and shows the message as its tooltip; null clears it. */
    public void showError(String message) {
        field.setBorder(message == null ? normal : BorderFactory.createLineBorder(Color.RED));
        field.setToolTipText(message);
    }
}
