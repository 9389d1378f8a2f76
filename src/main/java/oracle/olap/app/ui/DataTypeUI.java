package oracle.olap.app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.db.components.ComponentFactory;
import oracle.olap.app.db.OracleSQLDataType;

/**
 * The widgets that pick a SQL data type: a type combo box with size and scale fields and their
 * labels. The caller lays them out. Size is open for character, number and time stamp types,
 * scale for numbers only.
 */
public class DataTypeUI {
    private static final String[] TYPES = { "VARCHAR2", "NVARCHAR2", "CHAR", "NCHAR", "NUMBER", "INTEGER", "BINARY_DOUBLE",
                                            "BINARY_FLOAT", "DATE", "DATETIME", "TIMESTAMP", "TIMESTAMP WITH TIME ZONE",
                                            "TIMESTAMP WITH LOCAL TIME ZONE", "INTERVAL YEAR TO MONTH", "INTERVAL DAY TO SECOND",
                                            "BOOLEAN" };

    private final DefaultComboBoxModel typeModel = new DefaultComboBoxModel(TYPES);
    private final JComboBox dataTypeComboBox = new JComboBox(typeModel);
    private final JTextField dataTypeSizeTextField = new RestrictedTextField(5);
    private final JTextField dataTypeScaleTextField = new RestrictedTextField(5);
    private final JLabel dataTypeLabel = new JLabel("Data Type:");
    private final JLabel dataTypeSizeLabel = new JLabel("Size:");
    private final JLabel dataTypeScaleLabel = new JLabel("Scale:");
    private boolean enabled = true;

    public DataTypeUI(ComponentFactory factory) {
        ((RestrictedTextField) dataTypeSizeTextField).setFilterMode(RestrictedTextField.FILTER_NUMBER);
        ((RestrictedTextField) dataTypeScaleTextField).setFilterMode(RestrictedTextField.FILTER_NUMBER);
        dataTypeLabel.setLabelFor(dataTypeComboBox);
        dataTypeSizeLabel.setLabelFor(dataTypeSizeTextField);
        dataTypeScaleLabel.setLabelFor(dataTypeScaleTextField);
        dataTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshDataTypeUI();
            }
        });
        refreshDataTypeUI();
    }

    public JComboBox getDataTypeComboBox() {
        return dataTypeComboBox;
    }

    public JTextField getDataTypeSizeTextField() {
        return dataTypeSizeTextField;
    }

    public JTextField getDataTypeScaleTextField() {
        return dataTypeScaleTextField;
    }

    public JLabel getDataTypeLabel() {
        return dataTypeLabel;
    }

    public JLabel getDataTypeSizeLabel() {
        return dataTypeSizeLabel;
    }

    public JLabel getDataTypeScaleLabel() {
        return dataTypeScaleLabel;
    }

    public boolean isVisible() {
        return dataTypeComboBox.isVisible();
    }

    /**
     * Takes a type out of the choices.
     */
    public void removeDataTypel(String type) {
        typeModel.removeElement(type);
    }

    public void setDataType(String type) {
        if (type == null) {
            return;
        }
        if (typeModel.getIndexOf(type) < 0) {
            typeModel.addElement(type);
        }
        dataTypeComboBox.setSelectedItem(type);
        refreshDataTypeUI();
    }

    public void setDataTypeSize(String size) {
        dataTypeSizeTextField.setText(size == null ? "" : size);
    }

    public void setDataTypeScale(String scale) {
        dataTypeScaleTextField.setText(scale == null ? "" : scale);
    }

    /**
     * Takes a type such as NUMBER(10,2) apart into the widgets.
     */
    public void setSQLDataType(String sqlType) {
        OracleSQLDataType t = new OracleSQLDataType(sqlType);
        setDataTypeSize(t.getDataTypeSize());
        setDataTypeScale(t.getDataTypeScale());
        setDataType(t.getDataType());
    }

    /**
     * The chosen type in SQL form; size and scale count only where the type takes them.
     */
    public String getSQLDataType() {
        String type = (String) dataTypeComboBox.getSelectedItem();
        if (type == null) {
            return null;
        }
        String size = takesSize(type) ? dataTypeSizeTextField.getText().trim() : null;
        String scale = takesScale(type) && size != null && size.length() > 0 ? dataTypeScaleTextField.getText().trim() : null;
        return new OracleSQLDataType(type, size, scale).getSQLDataType();
    }

    /**
     * Opens the size and scale fields that the chosen type takes.
     */
    public void refreshDataTypeUI() {
        String type = (String) dataTypeComboBox.getSelectedItem();
        boolean size = type != null && takesSize(type);
        boolean scale = type != null && takesScale(type);
        dataTypeComboBox.setEnabled(enabled);
        dataTypeSizeTextField.setEnabled(enabled && size);
        dataTypeSizeLabel.setEnabled(enabled && size);
        dataTypeScaleTextField.setEnabled(enabled && scale);
        dataTypeScaleLabel.setEnabled(enabled && scale);
        dataTypeLabel.setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refreshDataTypeUI();
    }

    private static boolean takesSize(String type) {
        return type.endsWith("CHAR2") || type.endsWith("CHAR") || type.equals("NUMBER") || type.startsWith("TIMESTAMP");
    }

    private static boolean takesScale(String type) {
        return type.equals("NUMBER");
    }
}
