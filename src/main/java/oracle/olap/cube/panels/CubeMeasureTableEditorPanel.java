/*
 * Edits one cube measure's data type settings in a detail panel. initialisePanel reads the cube's
 * compression flag and then loads the measure's auto-change flag and SQL data type into the
 * checkbox and DataTypeUI. commitPanel validates the name through the provider, converts it to the
 * provider's internal form and writes the checkbox and data type back. It then adds the measure to
 * its cube if no measure by that name exists, or propagates a rename into the cube's expressions.
 * The data type controls are disabled whenever the cube is compressed or the auto-change box is
 * ticked, both on load and on each click of the box.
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
import javax.swing.JPanel;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.DataTypeUI;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.ChildObjectEditorPanel2;

/**
 * Cube measure editor panel
 */
public class CubeMeasureTableEditorPanel<T extends CubeMeasure, P extends Cube>
        extends ChildObjectEditorPanel2<T, P>
{
    /**
     * Assigned only by initImpl during initialisePanel, so commit before initialisePanel would
     * throw a NullPointerException at validateName.
     */
    private DBObjectProvider                       prov;
    private DataTypeUI                             dataTypeUI;

    // measures whose names failed validation
    private TreeSet<CubeMeasure>                   invalidMeasures;

    private JCheckBox                              allowAutoDataTypeChangeCheckbox;
    /**
     * Copied from Cube.isCompress in initialisePanel; while true, neither loading a measure nor
     * clicking the checkbox can enable the data type controls.
     */
    private boolean                                isCubeCompressed;

    public CubeMeasureTableEditorPanel()
    {
        super("CubeMeasureTableEditorPanel", "MEASURE");
        isCubeCompressed = false;
        // Ordered by DBObjectComparator, so add, contains and remove match measures by that
        // comparator rather than by equals.
        invalidMeasures = new TreeSet<CubeMeasure>(new DBObjectComparator());
        layoutComponents();
    }

    /**
     * Enables the data type controls first and then disables them if either flag is set. For
     * example, an uncompressed cube with the box unticked leaves them enabled, while a compressed
     * cube disables them even with the box unticked.
     */
    private void updateMeasureData(CubeMeasure measure)
    {
        boolean allowCheckBoxSelected = measure.isMeasureAllowAutoDataTypeChange();
        allowAutoDataTypeChangeCheckbox.setSelected(allowCheckBoxSelected);
        String syntDataType = measure.getDataType();
        dataTypeUI.setSQLDataType(syntDataType);
        dataTypeUI.setEnabled(true);
        // override if cube is compressed or datatype allow auto datatype change is selected
        if (isCubeCompressed == true || allowCheckBoxSelected == true)
        {
            dataTypeUI.setEnabled(false);
        }
        
        // Relayout and repaint so the newly loaded values and enabled state show at once.
        validate();
        repaint();
    }

    private void initImpl(DBObjectProvider prov)
    {
        this.prov = prov;
    }

    /**
     * The compression flag is read and the provider stored before setMeasure runs, because
     * updateMeasureData reads isCubeCompressed and commit needs prov.
     */
    protected void initialisePanel()
    {
        CubeMeasure measure = getChildObject();
        Cube cube = measure.getCube();
        isCubeCompressed = cube.isCompress();
        
        initImpl(getProvider());
        super.initialisePanel();
        setMeasure(measure);
    }

    /**
     * The name is validated before any setter runs, so a rejected name leaves the measure
     * unchanged and is recorded in invalidMeasures.
     */
    public void commit(CubeMeasure measure) throws TraversalException
    {
        String uName = measure.getName();
        try
        {
            prov.validateName("MEASURE", uName);    
        }
        catch( InvalidNameException e )
        {
            invalidMeasures.add(measure);
            // the caller handles the TraversalException
            throw new TraversalException(e.getMessage());
        }
        
        // A name that passes validation clears any failure recorded for this measure by an earlier
        // commit.
        if( invalidMeasures.contains(measure))
        {
            invalidMeasures.remove(measure);
        }
        // The stored name is the provider's internal form of the typed name, which is what
        // commitPanel compares against the name it captured before commit.
        measure.setName(prov.getInternalName(uName));
        measure.setMeasureAllowAutoDataTypeChange(allowAutoDataTypeChangeCheckbox.isSelected());
        measure.setDataType(dataTypeUI.getSQLDataType());
        
    }

    public void setMeasure(CubeMeasure measure)
    {
        updateMeasureData(measure);
    }

    protected void commitPanel() throws TraversalException
    {
        super.commitPanel();
        CubeMeasure measure = getChildObject();

        // Captured before commit changes the name, so a rename can be detected afterwards.
        String curName = measure.getName();
        commit(measure);
        Cube cube = measure.getCube();
        // add a new measure to the cube, or propagate a rename into the cube's expressions
        if (cube.findMeasure(measure.getName()) == null)
        {
            cube.addMeasure(measure);
        }
        else if (measure.getName().equals(curName) == false)
        {
            // For example, if curName is A and the committed name is B and the cube finds a
            // measure named B, expressions referring to A are rewritten to B.
            measure.getCube().propagateRenameToExpressions(curName, measure.getName(), true);
        }
    }



    private void layoutComponents()
    {
        setName(getClass().getName());

        ComponentFactory factory = this.getComponentFactory();
        // Component lookups from this factory resolve under the "measures" path.
        factory.setBasePath(new String[] { "measures" });


        dataTypeUI = new DataTypeUI(factory);
        // DATETIME is removed as a choice, and VARCHAR2 is preselected until setMeasure loads the
        // measure's actual type.
        dataTypeUI.removeDataTypel("DATETIME");
        dataTypeUI.getDataTypeComboBox().setSelectedItem("VARCHAR2");

        allowAutoDataTypeChangeCheckbox = new JCheckBox(OLAPArb.getString("CUBE_MEASURE_ALLOWAUTODATATYPECHANGE")); //$NON-NLS-1$

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_MEASURE_PROPERTIES"))); //$NON-NLS-1$

        int row = 0;

        // Checkbox in row 0, then type, size and scale in rows 1 to 3, each with its label in
        // column 0 and a horizontally stretching field in column 1.
        add( allowAutoDataTypeChangeCheckbox, new GridBagConstraints(0, row, 1, 1, 0., 0., GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        row++;
        add( dataTypeUI.getDataTypeLabel(), new GridBagConstraints(0, row, 1, 1, 0., 0., GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add( dataTypeUI.getDataTypeComboBox(), new GridBagConstraints(1, row, 1, 1, 1., 0., GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        row++;
        add( dataTypeUI.getDataTypeSizeLabel(), new GridBagConstraints(0, row, 1, 1, 0., 0., GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add( dataTypeUI.getDataTypeSizeTextField(), new GridBagConstraints(1, row, 1, 1, 1., 0., GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        row++;
        add( dataTypeUI.getDataTypeScaleLabel(), new GridBagConstraints(0, row, 1, 1, 0., 0., GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add( dataTypeUI.getDataTypeScaleTextField(), new GridBagConstraints(1, row, 1, 1, 1., 0., GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        row++;
        // An empty filler with weights 1 and 1 takes all spare space, keeping the rows packed at
        // the top.
        add( new JPanel(), new GridBagConstraints(1, row, 1, 1, 1., 1., GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

        
        allowAutoDataTypeChangeCheckbox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Applies the same rule as updateMeasureData: the controls are enabled only when
                // the box is unticked and the cube is not compressed.
                dataTypeUI.setEnabled(!allowAutoDataTypeChangeCheckbox.isSelected() && !isCubeCompressed);
            }
        });

    }

    /**
     * Left empty; name checking is done in commit instead.
     */
    protected void validateObject()
        throws TraversalException
    {
        // nothing
    }

}
