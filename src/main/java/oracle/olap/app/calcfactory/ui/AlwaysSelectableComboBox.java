package oracle.olap.app.calcfactory.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box that tells its action listeners also when the item already selected is chosen
 * again.
 */
public class AlwaysSelectableComboBox extends JComboBox {
    public AlwaysSelectableComboBox(ComboBoxModel model) {
        super(model);
    }

    public void setSelectedItem(Object item) {
        if (item != null && item.equals(getSelectedItem())) {
            fireActionEvent();
            return;
        }
        super.setSelectedItem(item);
    }
}
