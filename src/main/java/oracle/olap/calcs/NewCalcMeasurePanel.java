/*
 * Builds the form for naming a new calculated measure in a cube and giving it a short label, long
 * label and description. The constructor lays out the fields and then fills in a free default
 * name. A document listener on the name field copies text derived from the name into the three
 * description fields. Focus events on those fields set per-field flags that stop that copying.
 * validateMeasureName checks the typed name with the validator and against the cube's measures,
 * and shows an error dialog when it fails.
 */
package oracle.olap.calcs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.ui.RestrictedTextField;
import oracle.olap.util.UIStringUtils;

public class NewCalcMeasurePanel extends JPanel implements FocusListener {

    // UI elements 
    private JTextField longLabel, shortLabel, description;
    private RestrictedTextField nameField;

    /**
     * Each flag is set once its matching field has gained or lost focus, and from then on the name
     * listener leaves that field's text alone. No code here sets them back to false.
     */
    private boolean descAltered, shortAltered, longAltered;
    private Cube cube;

    private CalculatedMeasureNameValidator validator;
    
    /**
     * Order matters: the cube must be stored before the layout shows its name, and
     * layoutComponents creates the fields that the key adapter and setDefaultName then use.
     */
    public NewCalcMeasurePanel(Cube cube, DBObjectProvider dbop) {
        super(new GridBagLayout());
        this.cube = cube;
        validator = new CalculatedMeasureNameValidator(dbop);
        layoutComponents();
        UIStringUtils.setKeyAdapterToNameField(nameField);
        setDefaultName();
    }

    private void layoutComponents() {

        setBorder(new EmptyBorder(4, 4, 4, 4));

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.insets = new Insets(4, 4, 6, 4);
        gc.anchor = GridBagConstraints.BASELINE_LEADING;
        gc.fill = GridBagConstraints.HORIZONTAL;

        JLabel label = new JLabel(OLAPArb.getString("CALC_MEASURE_CREATE_CUBE_NAME"));
        add(label, gc);

        gc.gridx = 1;
        // Column 0 holds labels with no weight and column 1 takes all extra width, so widening the
        // panel only widens the value column.
        gc.weightx = 1.0;
        label = new JLabel(cube.getName());
        add(label, gc);

        gc.gridx = 0;
        gc.gridy++;
        gc.weightx = 0;
        label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));
        add(label, gc);
        nameField = new RestrictedTextField(30);
        nameField.setFilterMode(1);
        // Width is pinned to 300 pixels while the field keeps its own minimum height. The other
        // three fields copy this size below, so it must be set before them.
        nameField.setMinimumSize(new Dimension(300, (int) nameField.getMinimumSize().getHeight()));
        nameField.setName("nameField");
        // Keep the description fields in step with the name until they are edited
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateDescs();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateDescs();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateDescs();
            }

            // Runs on every edit of the name, including the setText in setDefaultName. Each field
            // is overwritten only while its altered flag is false.
            private void updateDescs() {
                String text = UIStringUtils.setupTextForDescriptions(nameField.getText());
                if (!descAltered) {
                    description.setText(text);
                }
                if (!shortAltered) {
                    shortLabel.setText(text);
                }
                if (!longAltered) {
                    longLabel.setText(text);
                }
            }
        });
        
        gc.gridx = 1;
        gc.weightx = 1.0;
        add(nameField, gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0;
        label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_SHORT_LABEL"));
        add(label, gc);
        shortLabel = new JTextField(30);
        shortLabel.setMinimumSize(nameField.getMinimumSize());
        shortLabel.setName("shortLabel");
        shortLabel.addFocusListener(this);
        gc.gridx = 1;
        gc.weightx = 1.0;
        add(shortLabel, gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0;
        label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_LONG_LABEL"));
        add(label, gc);
        longLabel = new JTextField(30);
        longLabel.setMinimumSize(nameField.getMinimumSize());
        longLabel.setName("longLabel");
        longLabel.addFocusListener(this);
        gc.gridx = 1;
        gc.weightx = 1.0;
        add(longLabel, gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.weightx = 0;
        // The last row gets 10 pixels of bottom space instead of 6.
        gc.insets = new Insets(4, 4, 10, 4);
        label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_DESCRIPTION"));
        add(label, gc);
        description = new JTextField(30);
        description.setMinimumSize(nameField.getMinimumSize());
        description.setName("description");
        description.addFocusListener(this);
        gc.gridx = 1;
        gc.weightx = 1.0;
        add(description, gc);

    }

    /*
     * Basic getters
     */
    public String getMeasureName(){
        return nameField.getText();
    }
    
    public String getDescription() {
        return description.getText();
    }

    public String getLongLabel() {
        return longLabel.getText();
    }

    public String getShortLabel() {
        return shortLabel.getText();
    }

    /*
     * It's used to flag whether the description fields have been edited
     * manually or should still be linked to the name
     */
    private void updateChange(FocusEvent e) {
        // Sources are compared by identity, so only these three fields set flags. A flag is set on
        // any focus change, even if the text was never edited, so merely tabbing through a field
        // detaches it from the name.
        if (e.getSource() == description) {
            descAltered = true;
        } else if (e.getSource() == longLabel) {
            longAltered = true;
        } else if (e.getSource() == shortLabel) {
            shortAltered = true;
        }
    }


    /**
     * Returns false after showing an error dialog when the validator rejects the name or when the
     * cube already holds a measure of that name. In the second case the message key depends on
     * whether that measure is derived. Focus goes back to the name field only when the validator
     * rejects the name.
     */
    public boolean validateMeasureName() {
        boolean valid = true;
        try {
            validator.validateName("CALCULATED_MEASURE", nameField.getText());
            Measure measure = cube.findMeasure(nameField.getText());
            if (measure != null) {
                String message = "BASE_MEASURE_ALREADY_EXISTS_ERROR";
                if (measure.isDerived()) {
                    message = "CALC_MEASURE_ALREADY_EXISTS_ERROR";
                }
                valid = false;
                JOptionPane.showMessageDialog(Ide.getMainWindow(), OLAPArb.format(message, nameField.getText()), OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (InvalidNameException ex) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), ex.getMessage(), OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"), JOptionPane.ERROR_MESSAGE);
            nameField.requestFocusInWindow();
            valid = false;
        }
        return valid;
    }
    
    /**
     * Counts up from 1 until no measure of the cube has the name CALCULATED_MEASURE plus the
     * counter. With CALCULATED_MEASURE1 and CALCULATED_MEASURE2 taken, the name becomes
     * CALCULATED_MEASURE3.
     */
    private void setDefaultName(){
        
        // Pick the first numbered name not already used by a measure of the cube
        int counter = 1;
        while (cube.findMeasure(String.format("%s%d", "CALCULATED_MEASURE", counter)) != null) {
            counter++;
        }

        nameField.setText(String.format("%s%d", "CALCULATED_MEASURE", counter));
        // The description text is derived from the name with an underscore before the number, e.g.
        // from CALCULATED_MEASURE_3 for counter 3. It replaces what the document listener wrote
        // from the field text when setText fired above.
        String text = UIStringUtils.setupTextForDescriptions(String.format("%s_%d", "CALCULATED_MEASURE", counter));

        longLabel.setText(text);
        shortLabel.setText(text);
        description.setText(text); 
    }

    @Override
    public void focusGained(FocusEvent e) {
        updateChange(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        updateChange(e);
    }
    
}
