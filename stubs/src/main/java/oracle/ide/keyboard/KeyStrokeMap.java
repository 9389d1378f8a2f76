// Stand-in for the host IDE's command to key binding map (oracle.ide.keyboard.KeyStrokeMap).
package oracle.ide.keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyStrokeMap {
    private final Map<Integer, List<KeyStrokes>> map = new ConcurrentHashMap<>();

    public void put(int commandId, KeyStrokes keys) {
        map.computeIfAbsent(commandId, k -> new ArrayList<>()).add(keys);
    }

    Map<Integer, List<KeyStrokes>> entries() {
        return map;
    }

    public List getKeyStrokesFor(int commandId) {
        return map.get(commandId);
    }
}
