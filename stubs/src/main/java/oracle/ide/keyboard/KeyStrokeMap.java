// Stand-in for the host IDE's command to key binding map (oracle.ide.keyboard.KeyStrokeMap).
package oracle.ide.keyboard;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyStrokeMap {
    private final Map<Integer, List<KeyStrokes>> map = new ConcurrentHashMap<>();

    Map<Integer, List<KeyStrokes>> entries() {
        return map;
    }

    public List getKeyStrokesFor(int commandId) {
        return map.get(commandId);
    }
}
