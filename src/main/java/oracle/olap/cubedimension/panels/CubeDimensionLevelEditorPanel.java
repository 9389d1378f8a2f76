/*
 * Edits one level of a cube dimension: its name, the description fields and a SQL data type.
 * initialisePanel loads the level into the fields and remembers its starting name. commitPanel
 * validates the name, writes the edits onto a copy that is then copied back into the level,
 * renames spread attributes when an edited level's name changes, and adds the level to its
 * dimension if no level there has that name. The panel also listens for remove-child events and
 * disables the description fields once the dimension has no levels.
 */
package oracle.olap.cubedimension.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TreeSet;

import javax.swing.BorderFactory;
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
import oracle.olap.cubedimension.CubeDimensionRemoveChildDispatcher;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.view.ChildNameObjectEditorContext;
import oracle.olap.db.view.ChildObjectEditorPanel2;

public class CubeDimensionLevelEditorPanel extends ChildObjectEditorPanel2<CubeDimensionLevel, CubeDimension> {
    private JLabel m_lblName;
    private DBObjectProvider m_prov;
    private DataTypeUI m_dataTypeUI;
    /**
     * Holds levels whose last commit failed name validation. Because it is a TreeSet, membership
     * follows DBObjectComparator, not equals.
     */
    private TreeSet<CubeDimensionLevel> m_invalidLevels;
    /**
     * The level's name when initialisePanel ran; commit compares it with the new name to detect a
     * rename while editing.
     */
    private String origLevelName;

    public CubeDimensionLevelEditorPanel() {
        super("CubeDimensionLevelEditorPanel", "LEVEL");

        m_invalidLevels = new TreeSet<CubeDimensionLevel>(new DBObjectComparator());

        layoutComponents();
        // Registering makes processRemoveChildEvent receive remove-child events.
        CubeDimensionRemoveChildDispatcher.getInstance().registerObserver(this);
    }

    /**
     * With no child level, the name field is cleared and disabled. Otherwise the level's name is
     * written into the field while the shared editor context is in state 1, and the context is set
     * back to 0 afterwards.
     */
    private void updateLevelData() {
        
        if(getChildObject() == null)
        {
          getNameField().setText(""); //$NON-NLS
          m_lblName.setEnabled(false);
          getNameField().setEnabled(false);
        }else {
            
            String levelName = ((CubeDimensionLevel)getChildObject()).getName();
            
            if(!m_invalidLevels.contains((CubeDimensionLevel)getChildObject()))
            {
                
            }
            
            ChildNameObjectEditorContext context = ChildNameObjectEditorContext.getInstance();
            context.setEditingState(1);
            getNameField().setText(levelName);
            getNameField()
                .setEnabled(true);

            context.setEditingState(0);
            
            String dataType = ((CubeDimensionLevel)getChildObject()).getDataType();
            // A null data type leaves the combo box as it was, which starts at VARCHAR2 from
            // layoutComponents.
            if (dataType != null) m_dataTypeUI.setSQLDataType(dataType);
        }
        validate();
        repaint();

    }

    private void initImpl(DBObjectProvider prov) {
        m_prov = prov;
    }

    @Override
    protected void initialisePanel() {
        // Set up the provider before the base class initialises the panel.
        initImpl(getProvider());
        super.initialisePanel();
        // setLevel ignores its argument and reloads the fields from getChildObject.
        setLevel((CubeDimensionLevel)getChildObject());
        
        // Save the original name if we are editing
        origLevelName = null;
        if ( getChildObject() != null)
            origLevelName = ((CubeDimensionLevel)getChildObject()).getName();
    }


    /**
     * Edits go onto a detached copy and are copied into the level only after the name has been
     * validated. A rejected name adds the level to m_invalidLevels and throws before the level
     * changes.
     */
    public void commit(CubeDimensionLevel level) throws TraversalException {
        CubeDimensionLevel newLevelCopy = (CubeDimensionLevel) level.copyTo(null);

        try {
            m_prov.validateName("LEVEL", getNameField().getText());

        } catch (InvalidNameException e) {
            m_invalidLevels.add(level);
            throw new TraversalException(e.getMessage());
        }

        if(m_invalidLevels.contains(level)){
            m_invalidLevels.remove(level);
        }

        // Level Name
        String level_name = getNameField().getText();
        // The stored name is the provider's internal form of the typed text.
        String internalName = m_prov.getInternalName(level_name);
        newLevelCopy.setName(internalName);
        // A level being added, or one edited while still new, takes the internal name as its
        // original name, on both the level and the copy, so that value survives the copy-back. A
        // saved level keeps its old original name: renaming CITY to TOWN stores TOWN as the name
        // and keeps CITY as the original.
        if (!isEditing()) {
            // We're adding a new level. 
            level.setOriginalLevelName(internalName);
            newLevelCopy.setOriginalLevelName(internalName);
        }
        else {
            if ( !level.getNewObject() ) 
                newLevelCopy.setOriginalLevelName(level.getOriginalLevelName());
            else {
                // A level that is still new takes the edited name as its original name
                level.setOriginalLevelName(internalName);
                newLevelCopy.setOriginalLevelName(internalName);
            }
        }
        
        // Short Description
        String shortDesc = getShortDescriptionFld().getText();
        newLevelCopy.setShortDescription(shortDesc);
        
        // long description
        String longDesc = getLongDescriptionFld().getText();
        newLevelCopy.setLongDescription(longDesc);
           
        // Description
        String descText = getDescriptionFld().getText();
        newLevelCopy.setDescription(descText);
        
        // The data type is taken from the UI only while that UI is visible; otherwise the copy
        // keeps the level's existing type.
        if (m_dataTypeUI.isVisible()) {
            String dataType = m_dataTypeUI.getSQLDataType();
            newLevelCopy.setDataType(dataType);
        }
        
        // Copies the validated copy back into the level.
        newLevelCopy.copyTo(level);
        
        
        // A rename while editing is passed to the dimension so spread attributes follow the new
        // name. The comparison ignores case, so a change of case alone does not trigger it.
        if ( isEditing() && !origLevelName.equalsIgnoreCase(internalName)) {
            // Replace the old level name with the new level name in the spreaded attributes
            ((CubeDimension)getUpdatedObject()).renameSpreadedAttributesForLevelRename(origLevelName, internalName);
        }

    }

    public void setLevel(CubeDimensionLevel level) {
        updateLevelData();
    }


    @Override
    protected void commitPanel() throws TraversalException {

        // The base commit runs first; the level is then validated and updated, and added to its
        // dimension only when no level there has its new name, so an edited level is not added
        // twice.
        super.commitPanel();

        CubeDimensionLevel level = (CubeDimensionLevel) getChildObject();
        commit(level);

        CubeDimension dim = level.getCubeDimension();
        if (dim.findLevel(level.getName()) == null) {

            dim.addLevel(level);
        }
    }



    /**
     * Fields are registered under the "levels" base path. DATETIME is taken out of the data type
     * choices and VARCHAR2 is preselected. Rows run as name, description fields starting at row 1,
     * data type, size and scale, and then an empty panel that takes the spare height and keeps the
     * fields at the top.
     */
    private void layoutComponents() {
        ComponentFactory factory = getComponentFactory();
        factory.setBasePath(new String[] { "levels" }); //$NON-NLS-1$

        // Level Name
        m_lblName = new JLabel();
        m_lblName.setName("m_lblName"); //$NON-NLS-1$
        factory.registerComponent(m_lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"), "Name",
                                  "name"); //$NON-NLS-2$
        
        registerDescriptionFields();
        
        getNameField().setColumns(30);
        
        m_dataTypeUI = new DataTypeUI(factory);
        m_dataTypeUI.removeDataTypel("DATETIME");
        m_dataTypeUI.getDataTypeComboBox().setSelectedItem("VARCHAR2");
        
        // Layout
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(OLAPArb.getString("CUBE_DIMENSION_LEVEL_PROPERTIES")));
        int line = 0;
        
        // Name
        add(m_lblName, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 12), 0, 0));
        add(getNameField(), new GridBagConstraints(1, line, 2, 1, 1.0, 0.0,
                                                   GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(5, 0, 0, 5), 0, 0));
        // Description
        line = layoutDescriptionFields(1);
        
        
        
        // Data type
        add(m_dataTypeUI.getDataTypeLabel(), new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 12), 0, 0));
        
        add(m_dataTypeUI.getDataTypeComboBox(), new GridBagConstraints(1, line, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(5, 0, 0, 5), 0, 0));

        ++line;
        add(m_dataTypeUI.getDataTypeSizeLabel(), new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 12), 0, 0));
        
        add(m_dataTypeUI.getDataTypeSizeTextField(), new GridBagConstraints(1, line, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(5, 0, 0, 5), 0, 0));

        ++line;
        add(m_dataTypeUI.getDataTypeScaleLabel(), new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 12), 0, 0));
        
        add(m_dataTypeUI.getDataTypeScaleTextField(), new GridBagConstraints(1, line, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(5, 0, 0, 5), 0, 0));
        
        ++line;
        add(new JPanel(), new GridBagConstraints(0, line, 2, 1, 1.0, 1.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 0, 12), 0, 0));
    }

    /**
     * Only events whose child is a CubeDimension are handled, and the description fields are
     * disabled only once that dimension has no levels.
     */
    @Override
    public void processRemoveChildEvent(AbstractSchemaObjectWithDesc childObject) {
        // Disable the description fields once the dimension has no levels left.
        if (childObject instanceof CubeDimension) {
            CubeDimension dimension = (CubeDimension)childObject;
            if (dimension.getLevels().length == 0) {
                enableDescriptions(false);
            }
        }
    }
}
