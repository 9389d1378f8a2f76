// Stand-in for the host IDE's setter of labels with mnemonics (oracle.ide.util.ResourceUtils).
package oracle.ide.util;

import java.awt.Component;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class ResourceUtils {
    private static int mnemonicIndex(String text) {
        int i = text == null ? -1 : text.indexOf('&');
        return i >= 0 && i + 1 < text.length() ? i : -1;
    }

    private static String strip(String text) {
        int i = mnemonicIndex(text);
        return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
    }

    public static void resLabel(JLabel label, Component target, String text) {
        label.setText(strip(text));
        int i = mnemonicIndex(text);
        if (i >= 0) {
            label.setDisplayedMnemonic(Character.toUpperCase(text.charAt(i + 1)));
        }
        label.setLabelFor(target);
    }

    public static void resButton(AbstractButton button, String text) {
        button.setText(strip(text));
        int i = mnemonicIndex(text);
        if (i >= 0) {
            button.setMnemonic(Character.toUpperCase(text.charAt(i + 1)));
        }
    }
}
