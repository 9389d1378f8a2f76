// Stand-in for the host IDE's commit event of a wizard or dialog (oracle.ide.panels.ApplyEvent).
package oracle.ide.panels;

import java.util.EventObject;

public class ApplyEvent extends EventObject {
    public ApplyEvent(Object source) {
        super(source);
    }
}
