// Stand-in for the host IDE's key binding settings (oracle.ide.keyboard.KeyStrokeOptions).
package oracle.ide.keyboard;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ChangeListener;

public class KeyStrokeOptions {
    private final Map<KeyStrokeContext, KeyStrokeMap> maps = new ConcurrentHashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public KeyStrokeMap getLocalKeyMap(KeyStrokeContext context) {
        return context == null ? null : maps.computeIfAbsent(context, c -> new KeyStrokeMap());
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }
}
