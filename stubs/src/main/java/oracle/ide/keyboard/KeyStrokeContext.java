// Stand-in for the host IDE's named key binding context (oracle.ide.keyboard.KeyStrokeContext).
package oracle.ide.keyboard;

public class KeyStrokeContext {
    private final String name;

    public KeyStrokeContext(String name) {
        this.name = name;
    }
}
