/*
 * Shows a labelled NumberTextField in a two-column grid, with glue below it taking the spare
 * space; the constructor builds the layout once. initialisePanel puts nothing into the field, and
 * commitPanel only reads the field's value through getNumber.
 */
package oracle.olap.measurefolder.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.olap.measurefolder.model.MeasureFolder;

public class MeasureFolderPanel2 extends BaseEditorPanel<MeasureFolder> {
    /**
     * Numeric entry field whose value is read with getNumber when the panel commits.
     */
    private NumberTextField m_testPropFld = new NumberTextField();

    public MeasureFolderPanel2() {
        super();
        layoutComponents();
    }

    private void layoutComponents() {
        JLabel label = new JLabel();
        getComponentFactory().registerComponent(label, m_testPropFld, "Test &Property2", "testProperty2");
        setLayout(new GridBagLayout());

        add(label, gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
        add(m_testPropFld, gbc(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0)));
        // Only this glue cell has nonzero weights, so it absorbs extra space and keeps the label
        // and field at the top left.
        add(Box.createGlue(), gbc(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 6, 0, 0)));
    }

    @Override
    protected void initialisePanel() {}

    @Override
    protected void commitPanel() throws TraversalException {
        m_testPropFld.getNumber();
    }
}
