package oracle.olap.app.hyper;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box that looks like a link in running text.
 */
public class HyperLinkCombo extends JComboBox {
    public HyperLinkCombo(ComboBoxModel model) {
        super(model);
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        setForeground(new java.awt.Color(0, 0, 204));
    }
}
