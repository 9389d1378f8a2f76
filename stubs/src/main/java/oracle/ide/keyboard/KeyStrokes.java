// Stand-in for the host IDE's key sequence of one binding (oracle.ide.keyboard.KeyStrokes).
package oracle.ide.keyboard;

import javax.swing.KeyStroke;

public class KeyStrokes {
    private final KeyStroke[] strokes;

    public KeyStrokes(KeyStroke... strokes) {
        this.strokes = strokes;
    }

    public int getLength() {
        return strokes.length;
    }

    public KeyStroke getKeyStroke(int i) {
        return strokes[i];
    }
}
