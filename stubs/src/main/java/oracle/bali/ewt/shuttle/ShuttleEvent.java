// Stand-in for the UI library's shuttle event (oracle.bali.ewt.shuttle.ShuttleEvent).
package oracle.bali.ewt.shuttle;

import java.util.EventObject;

public class ShuttleEvent extends EventObject {
    public ShuttleEvent(Object source) {
        super(source);
    }
}
