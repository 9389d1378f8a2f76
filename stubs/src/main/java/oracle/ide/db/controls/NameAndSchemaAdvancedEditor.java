// Stand-in for the host IDE's header page with an object's name and schema (oracle.ide.db.controls.NameAndSchemaAdvancedEditor).
package oracle.ide.db.controls;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.SchemaObject;

public class NameAndSchemaAdvancedEditor<T extends DBObject> extends BaseEditorPanel<T> {
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel schemaLabel;
    private JCheckBox advanced;
    private boolean laidOut;

    protected boolean isAdvancedLayout() {
        return false;
    }

    protected void layoutComponents(DBUILayoutHelper helper) {
        nameLabel = new JLabel();
        nameField = new JTextField(30);
        schemaLabel = new JLabel();
        advanced = new JCheckBox("Advanced", isAdvancedLayout());
        getComponentFactory().registerComponent(nameLabel, nameField, "&Name:", "name");
        T object = getUpdatedObject();
        if (object instanceof SchemaObject && ((SchemaObject) object).getSchema() != null) {
            schemaLabel.setText("Schema: " + ((SchemaObject) object).getSchema().getName());
        }
        helper.add(schemaLabel, 2, 1, true, false);
        helper.nextRow();
        helper.add(nameLabel);
        helper.add(nameField, 1, 1, true, false);
        helper.add(advanced);
    }

    protected void initialisePanel() {
        if (!laidOut) {
            laidOut = true;
            DBUILayoutHelper helper = new DBUILayoutHelper(this, false);
            layoutComponents(helper);
            helper.layout();
        }
        super.initialisePanel();
    }
}
