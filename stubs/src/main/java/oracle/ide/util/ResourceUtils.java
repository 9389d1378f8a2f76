// Stand-in for the host IDE's setter of labels with mnemonics (oracle.ide.util.ResourceUtils).
package oracle.ide.util;

import java.awt.Component;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import static oracle.bali.share.nls.StringUtils.getMnemonicKeyCode;
import static oracle.bali.share.nls.StringUtils.stripMnemonic;

public class ResourceUtils {
    public static void resLabel(JLabel label, Component target, String text) {
        label.setText(stripMnemonic(text));
        label.setDisplayedMnemonic(getMnemonicKeyCode(text));
        label.setLabelFor(target);
    }

    public static void resButton(AbstractButton button, String text) {
        button.setText(stripMnemonic(text));
        button.setMnemonic(getMnemonicKeyCode(text));
    }
}
