// Stand-in for the host IDE's labeller of editor components (oracle.ideimpl.db.DBUIResourceHelper).
package oracle.ideimpl.db;

import java.awt.Component;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import static oracle.bali.share.nls.StringUtils.stripMnemonic;

public class DBUIResourceHelper {
    private final String prefix;

    public DBUIResourceHelper(String prefix) {
        this.prefix = prefix;
    }

    public void resLabel(JLabel label, Component target, String text, String name) {
        label.setText(stripMnemonic(text));
        label.setLabelFor(target);
        target.setName(prefix + "." + name);
    }

    public void resButton(AbstractButton button, String text, String name) {
        button.setText(stripMnemonic(text));
        button.setName(prefix + "." + name);
    }
}
