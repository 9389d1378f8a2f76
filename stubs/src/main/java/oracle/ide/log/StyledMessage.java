// Stand-in for the host IDE's log message with text attributes (oracle.ide.log.StyledMessage).
package oracle.ide.log;

import javax.swing.text.AttributeSet;

public class StyledMessage {
    private final String text;

    public StyledMessage(AttributeSet attributes, String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
