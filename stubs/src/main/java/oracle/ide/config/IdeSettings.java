// Stand-in for the host IDE's global settings (oracle.ide.config.IdeSettings).
package oracle.ide.config;

import oracle.ide.keyboard.KeyStrokeOptions;

public class IdeSettings {
    private final KeyStrokeOptions keys = new KeyStrokeOptions();

    public KeyStrokeOptions getKeyStrokeOptions() {
        return keys;
    }
}
