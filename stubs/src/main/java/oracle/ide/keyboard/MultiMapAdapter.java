// Stand-in for the host IDE's key map to input map adapter (oracle.ide.keyboard.MultiMapAdapter).
package oracle.ide.keyboard;

import java.util.List;
import java.util.Map;

public class MultiMapAdapter {
    public static MultiInputMap getLocalMap(KeyStrokeOptions options, KeyStrokeContext context) {
        MultiInputMap in = new MultiInputMap();
        KeyStrokeMap map = options.getLocalKeyMap(context);
        if (map != null) {
            for (Map.Entry<Integer, List<KeyStrokes>> e : map.entries().entrySet()) {
                for (KeyStrokes k : e.getValue()) {
                    if (k.getLength() == 1) {
                        in.put(k.getKeyStroke(0), e.getKey());
                    }
                }
            }
        }
        return in;
    }
}
