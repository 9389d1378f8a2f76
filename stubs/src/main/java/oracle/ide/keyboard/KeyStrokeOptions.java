// Stand-in for the host IDE's key binding settings (oracle.ide.keyboard.KeyStrokeOptions).
package oracle.ide.keyboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.event.ChangeListener;

public class KeyStrokeOptions {
    private final Map<KeyStrokeContext, KeyStrokeMap> maps = new ConcurrentHashMap<>();

    public KeyStrokeMap getLocalKeyMap(KeyStrokeContext context) {
        return context == null ? null : maps.computeIfAbsent(context, c -> new KeyStrokeMap());
    }

    /** The bindings never change here, so no listener is ever told. */
    public void addChangeListener(ChangeListener l) {
    }

    public void removeChangeListener(ChangeListener l) {
    }
}
