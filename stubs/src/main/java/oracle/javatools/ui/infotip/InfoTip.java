// Stand-in for the UI library's info tip (oracle.javatools.ui.infotip.InfoTip).
package oracle.javatools.ui.infotip;

import java.awt.Component;
import javax.swing.JPopupMenu;
import oracle.javatools.ui.infotip.templates.BasicTemplate;

/** Shows the template's content in a popup under a component. */
public class InfoTip {
    private final JPopupMenu popup = new JPopupMenu();

    public InfoTip(BasicTemplate template, InfoTipStyles style) {
        popup.setFocusable(false);
        popup.add(template.getContent());
    }

    public void show(Component target) {
        popup.show(target, 0, target.getHeight());
    }

    public void hide() {
        popup.setVisible(false);
    }
}
