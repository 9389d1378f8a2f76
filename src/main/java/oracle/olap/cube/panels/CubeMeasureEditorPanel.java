/*
 * Edits one cube measure: its name, descriptions, SQL data type and whether it is the cube's
 * default measure. initialisePanel stores the provider and fills the fields from the current child
 * measure, or clears and disables them when there is none. commitPanel gathers the field values
 * into a copy of the measure, checks the name with the provider and copies the result back. It
 * then adds the measure to its cube or, after a rename, passes the new name to the cube's
 * expressions. The default check box changes the cube's measures at once, not at commit.
 */
package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.DataTypeUI;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.ChildNameObjectEditorContext;
import oracle.olap.db.view.ChildObjectEditorPanel2;

/**
 * UI panel for associating a cube with a specific measure
 */
public class CubeMeasureEditorPanel extends ChildObjectEditorPanel2<CubeMeasure, Cube> {

    private JLabel lblName = new JLabel();
    /**
     * Set in initialisePanel; commit reads it, so commit needs initialisePanel to have run first.
     */
    private DBObjectProvider prov;
    private DataTypeUI dataTypeUI;
    /**
     * Measures whose last commit had an invalid name; the TreeSet orders and matches them with
     * DBObjectComparator rather than equals.
     */
    private TreeSet<CubeMeasure> invalidMeasures = new TreeSet<CubeMeasure>(new DBObjectComparator());
    private JCheckBox defaultMeasureCheckbox;

    public CubeMeasureEditorPanel() {
        super("CubeMeasureEditorPanel", "MEASURE");
        lblName.setName("lblName");
        // Builds every component here, so the fields exist before initialisePanel fills them.
        layoutComponents();
    }

    private void updateMeasureData() {
        // With no measure, the fields are cleared and disabled.
        if (getChildObject() == null) {
            getNameField().setText("");
            defaultMeasureCheckbox.setSelected(false);

            lblName.setEnabled(false);
            getNameField().setEnabled(false);
            enableDescriptions(false);
            dataTypeUI.setEnabled(false);
        } else {
            String name = (getChildObject()).getName();
            if (invalidMeasures.contains(getChildObject())) {
            } else {
            }

            CubeMeasure measure = (CubeMeasure) getChildObject();

            // The shared editor context is held in state 1 while the name field is filled, and set
            // back to 0 afterwards.
            ChildNameObjectEditorContext currentEditorContext = ChildNameObjectEditorContext.getInstance();
            currentEditorContext.setEditingState(1);
            getNameField().setText(name);
            lblName.setEnabled(true);
            getNameField().setEnabled(true);
            enableDescriptions(true);
            currentEditorContext.setEditingState(0);

            // With only one measure, the box always shows checked, whatever that measure's own
            // flag is.
            if (measure.getCube().getMeasures().length > 1) {
                defaultMeasureCheckbox.setSelected(((CubeMeasure) getChildObject()).isDefault());
            } else {
                defaultMeasureCheckbox.setSelected(true);
            }
            String dataType = (getChildObject()).getDataType();
            dataTypeUI.setSQLDataType(dataType);
            dataTypeUI.setEnabled(true);
        }
        // Lays out and repaints the panel after fields are enabled or disabled.
        validate();
        repaint();
    }

    private void initImpl(DBObjectProvider prov) {
        this.prov = prov;
    }

    /**
     * Initialise the panel
     */
    protected void initialisePanel() {
        initImpl(this.getProvider());
        super.initialisePanel();
        setMeasure((CubeMeasure) getChildObject());
    }

    /**
     * Commit the measure of the panel
     * @param measure The cube measure to be committed
     * @throws oracle.ide.panels.TraversalException If there are errors committing the measure
     */
    public void commit(CubeMeasure measure) throws TraversalException {
        // Values are gathered into a copy and written back only after the name check passes, so a
        // rejected name leaves the measure unchanged.
        CubeMeasure newMeasure = (CubeMeasure) measure.copyTo(null);
        try {
            prov.validateName("MEASURE", getNameField().getText());
        } catch (InvalidNameException ine) {
            // Stays marked invalid until a later commit with a valid name removes it.
            invalidMeasures.add(measure);
            throw new TraversalException(ine.getMessage());
        }
        if (invalidMeasures.contains(measure)) {
            invalidMeasures.remove(measure);
        }
        // Stores the provider's internal form of the typed name.
        newMeasure.setName(prov.getInternalName(getNameField().getText()));
        newMeasure.setDataType(dataTypeUI.getSQLDataType());
        newMeasure.setShortDescription(getShortDescriptionFld().getText());
        newMeasure.setLongDescription(getLongDescriptionFld().getText());
        newMeasure.setDescription(getDescriptionFld().getText());
        newMeasure.setDefault(defaultMeasureCheckbox.isSelected());

        // Copies all the gathered values onto the original measure in one step.
        newMeasure.copyTo(measure);
    }

    /**
     * Refresh the panel from the current measure
     * @param measure The measure being edited
     */
    public void setMeasure(CubeMeasure measure) {
        // The fields are filled from the panel's current child object.
        updateMeasureData();
    }

    /**
     * Commit the panels to the underlying domain object
     * @throws oracle.ide.panels.TraversalException If there is an error caught when committing
     */
    protected void commitPanel() throws TraversalException {
        super.commitPanel();
        CubeMeasure measure = (CubeMeasure) getChildObject();
        // Name before the commit, needed to detect a rename.
        String origMeasureName = measure.getName();
        commit(measure);
        Cube cube = measure.getCube();
        // A lookup by the new name decides the outcome: a measure that is not found is added to
        // the cube, and one that is found and was renamed has the rename propagated. For example,
        // renaming SALES to REVENUE in a cube that holds the measure propagates SALES to REVENUE
        // in the cube's expressions.
        if (cube.findMeasure(measure.getName()) == null) {
            cube.addMeasure(measure);
        } else {
            if (!measure.getName().equals(origMeasureName)) {
                measure.getCube().propagateRenameToExpressions(origMeasureName, measure.getName(), true);
            }
        }
    }

    private void layoutComponents() {
        setName(this.getClass().getName());
        ComponentFactory cf = getComponentFactory();
        cf.setBasePath(new String[]{"measures"});
        cf.registerComponent(lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"), "Name", "name");
        registerDescriptionFields();
        getNameField().setColumns(30);
        int row = 0;
        dataTypeUI = new DataTypeUI(cf);
        // DATETIME is removed from the choices, and VARCHAR2 is preselected.
        dataTypeUI.removeDataTypel("DATETIME");
        dataTypeUI.getDataTypeComboBox().setSelectedItem("VARCHAR2");
        defaultMeasureCheckbox = new JCheckBox(OLAPArb.getString("CUBE_SET_DEFAULT_MEASURE"));

        setLayout(new GridBagLayout());
        int col = 0;
        setBorder(BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_MEASURE_PROPERTIES")));
        add(lblName, new GridBagConstraints(col++, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add(getNameField(), new GridBagConstraints(col, row++, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        row = layoutDescriptionFields(row);
        // Leaves one empty row after the description fields.
        row++;

        int firstCol = 0;

        add(dataTypeUI.getDataTypeLabel(), new GridBagConstraints(firstCol, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add(dataTypeUI.getDataTypeComboBox(), new GridBagConstraints(firstCol + 1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        add(dataTypeUI.getDataTypeSizeLabel(), new GridBagConstraints(firstCol, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add(dataTypeUI.getDataTypeSizeTextField(), new GridBagConstraints(firstCol + 1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        add(dataTypeUI.getDataTypeScaleLabel(), new GridBagConstraints(firstCol, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add(dataTypeUI.getDataTypeScaleTextField(), new GridBagConstraints(firstCol + 1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        // col is 1 here, so the check box starts at column 0 and spans both columns.
        add(defaultMeasureCheckbox, new GridBagConstraints(col - 1, row++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        // Filler that takes all the extra weight, holding the fields at the top.
        add(new JPanel(), new GridBagConstraints(col, row++, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

        defaultMeasureCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // make sure default property is changed only for the default measure
                CubeMeasure mMeasure = (CubeMeasure) getChildObject();
                if (mMeasure == null) {
                    return;
                }
                // Clears the flag on every measure of the cube and then sets only this one, so
                // afterwards at most one measure is default. For measures A, B and C with B
                // checked, A and C become false and B true; unchecking leaves no default.
                CubeMeasure[] measures = mMeasure.getCube().getMeasures();
                for (CubeMeasure w_measure : measures) {
                    w_measure.setDefault(false);
                }

                mMeasure.setDefault(defaultMeasureCheckbox.isSelected());
            }

        });

    }

}
