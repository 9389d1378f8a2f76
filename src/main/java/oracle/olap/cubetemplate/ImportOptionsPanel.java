package oracle.olap.cubetemplate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.olap.app.Resources;

public class ImportOptionsPanel extends JPanel {
    private final Resources resources;

    //controls
    private JCheckBox modifyIfExistsCheckbox;
    private JCheckBox includeOLAPDMLCheckbox;

    public ImportOptionsPanel(Resources resources) {
        this.resources = resources;
        // Field initializers run before this body, so both fields are non-null here; jbInit
        // replaces the label and names the new one again.
        olapOptionsLabel.setName("olapOptionsLabel");
        olapOptionsPanel.setName("olapOptionsPanel");
        jbInit();
    }

    public boolean modifyIfExists(){
        return modifyIfExistsCheckbox.isSelected();
    }

    public boolean includeOLAPDML(){
        return includeOLAPDMLCheckbox.isSelected();
    }

    private JLabel olapOptionsLabel = new JLabel();
    private final JPanel olapOptionsPanel = new JPanel();

    /**
     * builds the panel
     */
    private void jbInit() {

        // ////////////////////////////////////////////
        // OLAP options
        // ////////////////////////////////////////////
        // modify if exists option
        String key = "READ_FROM_TEMPLATE_DLG.OPTIONS_TAB_MODIFYIFEXISTS_OPTION";
        modifyIfExistsCheckbox = new JCheckBox();
        modifyIfExistsCheckbox.setName("modifyIfExistsCheckbox");
        setMnemonic(modifyIfExistsCheckbox, key);

        // include OLAP DML option
        key = "READ_FROM_TEMPLATE_DLG.OPTIONS_TAB_INCLUDE_OLAPDML_OPTION";
        includeOLAPDMLCheckbox = new JCheckBox();
        includeOLAPDMLCheckbox.setName("includeOLAPDMLCheckbox");
        setMnemonic(includeOLAPDMLCheckbox, key);

        // OLAP options panel
        key = "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_OLAPSCHEMA_OPTIONS";
        olapOptionsLabel = newJLabel(key);
        olapOptionsLabel.setName("olapOptionsLabel");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // A RELATIVE gridy stacks the label and the two checkboxes in the order they are added.
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.05;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        olapOptionsPanel.setLayout(new GridBagLayout());
        // The label sits 5 pixels from the left and the checkboxes are indented to 10.
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 0);
        olapOptionsPanel.add(olapOptionsLabel, gridBagConstraints);
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        gridBagConstraints.weighty = 0.05;
        olapOptionsPanel.add(modifyIfExistsCheckbox, gridBagConstraints);
        // The weights 0.05, 0.05 and 0.9 sum to 1.0; the last row takes the spare height, which
        // keeps the options packed at the top.
        gridBagConstraints.weighty = 0.9;
        olapOptionsPanel.add(includeOLAPDMLCheckbox, gridBagConstraints);

        this.setLayout(new GridBagLayout());
        // The same constraints object is reused, so every field that matters for the outer panel
        // is set again here.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(olapOptionsPanel, gridBagConstraints);

        // set default
        includeOLAPDMLCheckbox.setSelected(true);
        includeOLAPDMLCheckbox.setEnabled(true);
    }

    /**
     *
     * Procedure that replaces the mnemonic tag ('&') in a key String
     *
     * @param key
     *            Key for the Resource Bundle
     */
    public JLabel newJLabel(String key){
        JLabel label;
        String text = resources.getString(key);

        // Only the first '&' is removed. Characters before it keep their positions, so tagLoc also
        // indexes the stripped text: "&Options" becomes "Options" with mnemonic index 0 and
        // mnemonic 'O'.
        int tagLoc = text.indexOf("&");
        String labelText = text.replaceFirst("&", "");
        label = new JLabel(labelText);
        label.setName("label");
        if (tagLoc != -1) {
            label.setDisplayedMnemonicIndex(tagLoc);
            label.setDisplayedMnemonic(label.getText().charAt(tagLoc));
        }
        return label;
    }

    /**
     *
     * Procedure that replaces the mnemonic tag ('&') in a key String, and sets
     * the stripped key String as text for the button.
     *
     * @param button
     *            Checkbox or button to add mnemonic and text to
     * @param key
     *            Key for the Resource Bundle
     */
    private void setMnemonic(AbstractButton button, String key){
        // Only the first '&' is stripped from the button text; any later '&' stays visible.
        String text = resources.getString(key);
        String buttonText = text.replaceFirst("&", "");
        button.setText(buttonText);

        int tagLoc = text.indexOf("&");
        if (tagLoc != -1 && tagLoc < buttonText.length()) {
            button.setMnemonic(buttonText.charAt(tagLoc));
        }
    }

    /**
     * Sets the state of the modify-if-exists option.
     *
     * @param selected
     *            whether the option is selected
     * @param enable
     *            whether the option is enabled
     */
    public void setModifyIfExists(boolean selected, boolean enable){
        modifyIfExistsCheckbox.setSelected(selected);
        modifyIfExistsCheckbox.setEnabled(enable);
    }

}
