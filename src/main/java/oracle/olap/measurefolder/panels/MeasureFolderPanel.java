/*
 * Edits the description of a MeasureFolder through one labelled text field. The constructor builds
 * the layout once. initialisePanel copies the object's description into the field, and commitPanel
 * writes the field's text back to the same object returned by getUpdatedObject.
 */
package oracle.olap.measurefolder.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.olap.measurefolder.model.MeasureFolder;

public class MeasureFolderPanel extends BaseEditorPanel<MeasureFolder> {
    /**
     * Holds the description text between initialisePanel loading it and commitPanel storing it.
     */
    private JTextField m_testPropFld = new JTextField();

    public MeasureFolderPanel() {
        super();
        layoutComponents();
    }

    private void layoutComponents() {
        JLabel label = new JLabel();
        getComponentFactory().registerComponent(label, m_testPropFld, "&Description", "description");
        setLayout(new GridBagLayout());

        add(label, gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
        add(m_testPropFld, gbc(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0)));
        // The glue in the second row is the only cell with nonzero weights, so it takes all spare
        // space and keeps the label and field packed at the top left.
        add(Box.createGlue(), gbc(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 6, 0, 0)));
    }

    @Override
    protected void initialisePanel() {
        m_testPropFld.setText(getUpdatedObject().getDescription());
    }

    @Override
    protected void commitPanel() throws TraversalException {
        String val = m_testPropFld.getText();
        // Any text, including an empty string, replaces the description without a check.
        getUpdatedObject().setDescription(val);
    }
}
