// Stand-in for the host IDE's controls message bundle (oracle.dbtools.raptor.controls.ControlsArb).
package oracle.dbtools.raptor.controls;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ControlsArb extends MessagesBase {
    private static final ControlsArb INSTANCE = new ControlsArb();

    private ControlsArb() {
        super(ControlsArb.class.getName(), ControlsArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
