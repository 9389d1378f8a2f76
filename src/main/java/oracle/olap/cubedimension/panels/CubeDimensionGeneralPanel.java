package oracle.olap.cubedimension.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.CubeDimensionRemoveChildDispatcher;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.view.GeneralBaseEditorPanel;

/**
 * The general property panel for a CubeDimension.
 */
public class CubeDimensionGeneralPanel
    extends GeneralBaseEditorPanel<CubeDimension>
{
    
    // Dimension Type components
    private JLabel dimensionClassTypeLabel;
    private JComboBox dimensionClassTypeComboBox;
    private DefaultComboBoxModel dimensionClassTypeModel;
    
    // Dimension Sort Attribute and order components
    private JLabel dimensionSortAttributeLabel;
    private JComboBox dimensionSortAttributeComboBox;
    private DefaultComboBoxModel dimensionSortAttributeModel;
    private JRadioButton ascendingRadioButton;
    private JRadioButton descendingRadioButton;
    private JCheckBox nullsFirstCheckBox;
    
    private ButtonGroup sortRadioButtonGroup;
    
    private ActionListener sortAttributeComboBoxActionListener;
    
    
    /**
     * Guards for one-time work in initialisePanel, which can run more than once per panel.
     */
    private boolean initializedListener = false;
    private boolean initializedDependentCubes = false;
    private boolean initializedSortAttribute = false;
    private DBObjectListener cascadeChildDeleteListener;
    
    private static final Object OBJ_LOCK = new Object();
    
    // holds renamed time attributes so they can be removed from the sort by combo box
    private String renamedEndDateAttr;
    private String renamedTimeSpanAttr;

    // Materialized view enabled dimension warning message
    private JLabel mvLabel;
    private JLabel mvValue;
    /**
     * Becomes true once the materialized view warning has been shown for this panel.
     */
    private boolean checkMVsOn;
    
    /**
     * Creates a new CubeDimensionGeneralPanel object.
     */
    public CubeDimensionGeneralPanel() {
        // Create all the dimension type components:
        initializeDimensionClassTypeComponents();
        // Must follow component creation, because the layout adds the fields built above.
        layoutComponents();
        setDbObjectInitializer(new CubeDimensionInitializer());


        // this listener cascades the removal of owned children
        // (attributes and levels) to the components derived from them
        cascadeChildDeleteListener = new DBObjectListener() {

            @Override
            public void objectUpdated(DBObjectChange dbObjectChange) {
                CubeDimension dimension = (CubeDimension) getUpdatedObject();
                List removedChildren = dbObjectChange.getOwnedObjectsRemoved();
                if ((removedChildren != null) && (removedChildren.size() > 0)) {
                    for (Iterator it = removedChildren.iterator(); it.hasNext();) {
                        DBObject dbo = (DBObject) it.next();
                        // if attribute is removed, cascade the removal
                        // unless the dimension is flat
                        if (dbo instanceof CubeDimensionAttribute) {
                            CubeDimensionAttribute intern = (CubeDimensionAttribute) dbo;

                            // Removing an attribute from a flat dimension is not cascaded.
                            if (!dimension.isFlatDimension()) {
                                dimension.removeAttributeCascade(intern);
                            }

                            // if level is removed, cascade the removal
                            // by the level name
                        } else if (dbo instanceof CubeDimensionLevel) {
                            CubeDimensionLevel intern = (CubeDimensionLevel) dbo;
                            // The cascade for a level is keyed by the level's name.
                            dimension.removeLevelCascade(intern.getName());
                        }
                    }
                    // Checked only when at least one owned child was removed.
                    disableDescriptionFieldsWhenNoChildrenLeft(dimension);
                }
            }
        };
    }

    
    public void initializeDimensionClassTypeComponents() {
        dimensionClassTypeLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_TYPE_AW_PANEL_CLASS_TYPE_LABEL"));
        dimensionClassTypeLabel.setName("dimensionClassTypeLabel");

        dimensionClassTypeModel = new DefaultComboBoxModel();
        
        dimensionClassTypeModel.addElement(OLAPArb.getString("CUBE_DIMENSION_TYPE_AW_PANEL_CLASS_TYPE_NONE"));
        dimensionClassTypeModel.addElement(OLAPArb.getString("CUBE_DIMENSION_TYPE_AW_PANEL_CLASS_TYPE_MEASURE"));
        
        dimensionClassTypeComboBox = new JComboBox(dimensionClassTypeModel);
        dimensionClassTypeComboBox.setName("dimensionClassTypeComboBox");

        // Index 0 is the NONE entry, added first above.
        dimensionClassTypeComboBox.setSelectedIndex(0);

        // *****************************************************************
        // add the dimension sort component to the dimension general panel
        // *****************************************************************
        
        dimensionSortAttributeLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_LABEL"));
        dimensionSortAttributeLabel.setName("dimensionSortAttributeLabel");

        
        dimensionSortAttributeModel = new DefaultComboBoxModel();
        dimensionSortAttributeModel.addElement(OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION"));
        
        dimensionSortAttributeComboBox = new JComboBox(dimensionSortAttributeModel);
        

        // Index 0 is the default "no sort attribute" entry.
        dimensionSortAttributeComboBox.setSelectedIndex(0);
        
        // *****************************************************************
        // add the sort order components to the dimension general panel
        // *****************************************************************
        
        ascendingRadioButton = new JRadioButton(OLAPArb.getString("CUBE_DIMENSION_SORT_ASCENDING_OPTION"));
        descendingRadioButton = new JRadioButton(OLAPArb.getString("CUBE_DIMENSION_SORT_DESCENDING_OPTION"));
        nullsFirstCheckBox = new JCheckBox(OLAPArb.getString("CUBE_DIMENSION_SORT_NULLS_FIRST_OPTION"));
        
        // default checked
        nullsFirstCheckBox.setSelected(true);
        
        // create the radio button group
        sortRadioButtonGroup = new ButtonGroup();
        sortRadioButtonGroup.add(ascendingRadioButton);
        sortRadioButtonGroup.add(descendingRadioButton);
        
        // sets ascending as default 
        ascendingRadioButton.setSelected(true);
        
        // The controls start disabled because the default entry is selected.
        enableSortAttributeControls(false);
        
        // ref the listener, so that we can turn it off when setting the data
        // the idea is to display the data without invoking the action listener
        sortAttributeComboBoxActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    enableSortOrderUIProperties();
                }                
            };
            
        // The listener is attached last, so the default selections made above do not trigger it.
        dimensionSortAttributeComboBox.addActionListener(sortAttributeComboBoxActionListener);        
    }
    
    /**
     * When the dimension type is changed to TIME we should add the generated
     * End_Date and Time_Span attributes to the dimension sort attribute 
     * drop down.   If the dimension type is set back to something else those
     * attributes should be removed and if one of them were set as the 
     * dimension sort attribute it should revert back to the default state.
     */ 
    private void setupDimensionTypeChangeHandler() {
        ((CubeDimension)getUpdatedObject()).addObjectListener(new DBObjectListener()
        {
            public void objectUpdated(final DBObjectChange change)
            {
                // This lock is static, so it serialises dimension-type handling across every panel
                // instance, not just this one.
                synchronized (OBJ_LOCK)
                {
                    Collection richObjects = change.getAllChangedProperties();
                    
                    for (Iterator i = richObjects.iterator(); i.hasNext();)
                    {
                        String property = (String) i.next();
                        String value;
                        CubeDimensionAttribute attr;
                        CubeDimension d;
                        
                        // Only dimensionType changes are acted on; other changed properties are
                        // ignored.
                        if (property.equals("dimensionType"))
                        {
                            value = ((CubeDimension)getUpdatedObject()).getDimensionType();
                                
                            String endDateString = OLAPArb.getString(
                                "CUBE_DIMENSION_ATTRIBUTE_END_DATE_NAME");
                            String timeSpanString = OLAPArb.getString(
                                "CUBE_DIMENSION_ATTRIBUTE_TIME_SPAN_NAME");
                                
                            // The type is compared without regard to case. A null type is handled
                            // like any non-TIME type and removes the generated entries.
                            if (value != null && value.equalsIgnoreCase("TIME"))
                            {
                                //add the end date generated attribute to the model
                                if (dimensionSortAttributeModel.getIndexOf(endDateString) == -1)
                                {
                                    // The getIndexOf check above keeps repeated TIME notifications
                                    // from adding a second copy. The end-date attribute becomes
                                    // the sort attribute only when its entry is first added.
                                    dimensionSortAttributeModel.addElement(endDateString);
                                    
                                    d = (CubeDimension)getUpdatedObject();
                                    attr = d.findEndDateAttribute();
                                    if (attr != null)
                                    {
                                        // The combo box shows the localized generated name, while
                                        // the dimension keeps the attribute's original name.
                                        d.setDimensionSortAttributeName(attr.getOriginalAttributeName());
                                        dimensionSortAttributeComboBox.setSelectedItem(endDateString);
                                    }
                                }
                                
                                //add the time span generated attribute to the model
                                if (dimensionSortAttributeModel.getIndexOf(timeSpanString) == -1)
                                {
                                    dimensionSortAttributeModel.addElement(timeSpanString);
                                }
                            }
                            // if not change the time attribute dimension types, then remove any
                            // generated end date / time span attributes
                            else
                            {
                                //remove the end date generated attribute
                                if (dimensionSortAttributeModel.getIndexOf(endDateString) >= 0)
                                {
                                    // The selection is moved before the entry is removed. Removing
                                    // the selected element from a DefaultComboBoxModel makes the
                                    // model pick a neighbouring entry by itself, which could land
                                    // on an arbitrary attribute.
                                    if (dimensionSortAttributeComboBox.getSelectedItem().equals(endDateString))
                                    {
                                        // we will try using the long description attribute as the default
                                        // sort attribute 
                                        d = (CubeDimension)getUpdatedObject();
                                        attr = d.findLongDescriptionAttribute();
                                        if (attr != null)
                                        {
                                            d.setDimensionSortAttributeName(attr.getOriginalAttributeName());
                                            // The dimension stores the attribute's original name,
                                            // but the combo box lists display names. That is why
                                            // getName is selected here.
                                            dimensionSortAttributeComboBox.setSelectedItem(attr.getName());
                                         
                                        }
                                        else {
                                            // otherwise, set back to Default
                                            dimensionSortAttributeComboBox.setSelectedIndex(0);
                                        }
                                    }
                                    dimensionSortAttributeModel.removeElement(endDateString);
                                }
                                
                                //remove the time span generated attribute
                                if (dimensionSortAttributeModel.getIndexOf(timeSpanString) >= 0)
                                {
                                    if (dimensionSortAttributeComboBox.getSelectedItem().equals(timeSpanString))
                                    {
                                        // The time span entry falls straight back to the default
                                        // entry. It does not try the long description attribute.
                                        dimensionSortAttributeComboBox.setSelectedIndex(0);
                                    }
                                    dimensionSortAttributeModel.removeElement(timeSpanString);
                                }
                        
                                //when the dimension type is not TIME any renamed
                                //End Date or Time Span attributes should be removed 
                                //from the sort by combo box if the new name is different
                                //from the generated attributes name
                                clearRenamedTimeAttributesFromComboBoxList();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isAnalyticWorkspaceRequired(){
        return false;
    }
    
    /**
     * Runs each time the panel is shown, so every one-time step below is guarded by a flag. The
     * cascade-delete listener is removed before it is added again so it is registered once, not
     * once per showing.
     */
    @Override
    protected void initialisePanel()
    {
        final Window dialog;
        super.initialisePanel();

        // The dimension-type listener is added only once per panel and is never removed. Adding it
        // on every showing would run the TIME handling several times per change.
        if (!initializedListener)
        {
            setupDimensionTypeChangeHandler();
            initializedListener = true;
        }
        
        // The dialog is looked up under the dialog class name and may be null when the panel is
        // hosted elsewhere. It is final because the deferred warning below captures it.
        dialog = (Window)getDataContext().get("oracle.bali.ewt.dialog.JEWTDialog");
        if (dialog != null){
            JEWTDialog confirmDialog = (JEWTDialog)dialog;
            // Check if Materialized view is created for this dimension. If yes then
            // disable the OK button.
            if(((CubeDimension)getUpdatedObject()).getDimensionMVEnabled())  {
                 confirmDialog.setOKButtonEnabled(false);
            }
        }
        
        String selValue;
        // *****************************************************************
        // set the Type drop down
        
        CubeDimension d = (CubeDimension)getUpdatedObject();
        // A missing class type shows as NONE. Any value other than MEASURE, in any case, also
        // shows NONE.
        selValue = d.getDimensionClassType();
        //if no value is set yet, will default to "NONE" in UI
        if (selValue == null)
            selValue = "NONE";

        if (selValue.equalsIgnoreCase("MEASURE"))
        {
            dimensionClassTypeComboBox.setSelectedItem(OLAPArb.getString("CUBE_DIMENSION_TYPE_AW_PANEL_CLASS_TYPE_MEASURE"));
        } 
        else {
            dimensionClassTypeComboBox.setSelectedItem(OLAPArb.getString("CUBE_DIMENSION_TYPE_AW_PANEL_CLASS_TYPE_NONE"));
            
        }
        
        // add all the attributes in the dimension to the dropdown
        dimensionSortAttributeComboBox.removeActionListener(sortAttributeComboBoxActionListener);
        
        // clear up the items in the drop down
        dimensionSortAttributeModel.removeAllElements();
        // Refilling the emptied model selects this first entry automatically. The action listener
        // is detached during the refill so that this selection does not reach
        // enableSortOrderUIProperties, which would reset the order buttons to ascending and nulls
        // first before the stored settings are read below.
        dimensionSortAttributeModel.addElement(OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION"));
        
        // grab the dimensions attributes and put them in the drop down
        CubeDimensionAttribute attributes[] = d.getAttributes();
        for (CubeDimensionAttribute attr : attributes) {
            dimensionSortAttributeModel.addElement(attr.getName());
        }
        
        // reset the listener
        dimensionSortAttributeComboBox.addActionListener(sortAttributeComboBoxActionListener);
        
        
        // If this is a TIME dimension, remember the end date and time span
        // attributes whose names differ from the generated names
        selValue = ((CubeDimension)getUpdatedObject()).getDimensionType();
        // Names are remembered only when they differ, ignoring case, from the localized generated
        // names. Only then can clearRenamedTimeAttributesFromComboBoxList remove them when the
        // type leaves TIME.
        if (selValue != null && selValue.equalsIgnoreCase("TIME"))
        {
            String name;
            
            //check if the generated end date attribute's name has been changed
            CubeDimensionAttribute attr = d.findEndDateAttribute();
            if (attr != null)
            {
                name = attr.getName();
                if(!name.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_END_DATE_NAME")))
                {
                    renamedEndDateAttr = name;
                }                      
            }
            
            //check if the generated timespan attribute's name has been changed
            attr = d.findTimeSpanAttribute();
            if (attr != null)
            {
                name = attr.getName();
                if(!name.equalsIgnoreCase(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_TIME_SPAN_NAME")))
                {
                    renamedTimeSpanAttr = name;
                }               
            }                           
        }
        
        // ********************
        //SORT ORDER SETTINGS
        CubeDimensionAttribute defaultSortAttr=null;
        
        // A new dimension gets the long description attribute as its default sort attribute, once
        // per panel. On later showings this step is skipped so the user's choice is kept.
        if (!isEditing() && !initializedSortAttribute)
        {
            // select one of the attributes. set to added as sort attribute
            defaultSortAttr = d.findLongDescriptionAttribute();
            
            // if one found, set the sort attribute
            if ( defaultSortAttr != null)
            {
                d.setDimensionSortAttributeName(defaultSortAttr.getOriginalAttributeName());
            }

            initializedSortAttribute = true;
        }
        // retrieve the sort attribute object that is currently set based on
        // the currently set saved in the dimension
        defaultSortAttr = d.findAttributeFromOriginalName(d.getDimensionSortAttributeName());
        if (defaultSortAttr != null)
        {
            // make sure the value is still in the list
            if (dimensionSortAttributeModel.getIndexOf(defaultSortAttr.getName()) != -1)
            {
                // This selection fires the reattached action listener. The order controls are then
                // set explicitly from the dimension's stored values.
                dimensionSortAttributeComboBox.setSelectedItem(defaultSortAttr.getName());
                enableSortAttributeControls(true);
                
                // set the order values based on what is set in the dimension
                if(d.getDimensionSortOrder().equalsIgnoreCase("ASC")){
                    // Only a stored order of ASC, in any case, selects ascending. Any other value,
                    // including an unexpected one, shows descending.
                    ascendingRadioButton.setSelected(true);
                }
                else {
                    descendingRadioButton.setSelected(true);
                }
                
                // check the nullsfirst check box
                if(d.getDimensionNullSortOrder().equalsIgnoreCase("FIRST")) {
                    // Only FIRST, in any case, checks nulls first. Every other value leaves it
                    // unchecked.
                    nullsFirstCheckBox.setSelected(true);
                }
                else {
                    nullsFirstCheckBox.setSelected(false);
                }
            }
            // if what was shown for the sort column was already deleted
            // this would reset what was set as the sort column along with
            // with the whole sort settings
            else {
                // Selecting the default entry fires the action listener, which also resets the
                // buttons to ascending and nulls first.
                dimensionSortAttributeComboBox.setSelectedItem( OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION"));
                // set to null. no more sort settings
                d.setDimensionSortAttributeName(null);

                enableSortAttributeControls(false);
            }
        } else {
            dimensionSortAttributeComboBox.setSelectedItem( OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION"));
            enableSortAttributeControls(false);
        }
        
        ((CubeDimension)getUpdatedObject()).removeObjectListener(cascadeChildDeleteListener);
        ((CubeDimension)getUpdatedObject()).addObjectListener(cascadeChildDeleteListener);
        
        // Dependent cubes are loaded once per panel while editing. The flag is set only after a
        // successful build, so a failed load is retried on the next showing.
        if (isEditing() && !initializedDependentCubes)
        {
            //All the cube that depends on this dimension are calculated here.
            loadDependentCubes();
        }
        
        if (!isEditing()) {
            // A new dimension has no dependent cubes, so any state left in the shared instance
            // from an earlier edit is cleared.
            DependentTransactionalCubes.getInstance().reset();
        }
        // The warning is deferred with invokeLater so it appears after the panel has finished
        // initialising. checkMVsOn is set inside the runnable, and it stops the warning from
        // repeating on later showings.
        if (isEditing() && !checkMVsOn && d.getDimensionMVEnabled()) {
            SwingUtilities.invokeLater(new Runnable()
                {

                    @Override
                    public void run() {
                        showMVWarningMessage(dialog);
                        mvLabel.setVisible(true);
                        mvValue.setVisible(true);
                        checkMVsOn = true;
                    }
                });
        }
    }

    /*
     * Show warning message that dimension has Materialized View enabled.
     * If dimension is already materialized, user cannot edit the dimension.
     */    
    private void showMVWarningMessage(Window dialog) {
        MessageDialog.information(dialog, OLAPArb.format("MATERIALIZED_VIEW_DIMENSION_WARNING_MSG", ((CubeDimension)getUpdatedObject()).getName()),
                OLAPArb.getString("MATERIALIZED_VIEW_DIMENSION_WARNING_TITLE"), null);
    }


    /**
    * Loads the dependent cubes and sets them in the TransactionalCubes instance.
    */
    private void loadDependentCubes()
    {
        // The shared instance is reset first, so a failed build leaves it empty rather than
        // holding another dimension's cubes.
        DependentTransactionalCubes.getInstance().reset();
        try
        {
            // The provider must be an OracleDatabaseImpl for this cast.
            CubeDimensionBuilder cubeBuilder = new CubeDimensionBuilder((OracleDatabaseImpl)getProvider());
            cubeBuilder.buildDependentCubes((CubeDimension)getUpdatedObject());
            initializedDependentCubes = true;
        } catch (DBException exc)
        {
            Logger.getLogger(CubeDimensionGeneralPanel.class.getName()).log(Level.SEVERE,
                    exc.getMessage(), exc);
            String message = exc.getLocalizedMessage();
            // An empty or missing message falls back to the exception's class name, so the dialog
            // is never blank.
            if (message == null || message.length() == 0)
                message = exc.getClass().toString();
            String caption = 
                OLAPArb.get("ERROR_READING_DEPENDENT_CUBES_TITLE");
            MessageDialog.error(Ide.getMainWindow(), message, caption, 
                    (String)null);
        }
    }

    @Override
    protected void commitPanel() throws oracle.ide.panels.TraversalException
    {
        // The base panel commits its fields before the sort and type settings are written.
        super.commitPanel();
        CubeDimension d = (CubeDimension)getUpdatedObject();
        String selValue;
        
        // ********************************************
        // SORT ATTRIBUTE SELECTION
        if (dimensionSortAttributeComboBox.getItemCount() > 0)
        {
                      
            selValue = (String)dimensionSortAttributeComboBox.getSelectedItem();
            
            if(selValue.equalsIgnoreCase( OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION")))
            {
                // no selection. set sort related settings to null
                d.setDimensionSortAttributeName(null);
            }
            else {
                // lookup the attribute by its display name. a selection is made
                CubeDimensionAttribute cda  = d.findAttribute(selValue);
                // If the display name no longer resolves to an attribute, the previously stored
                // sort settings are left unchanged.
                if ( cda != null) {
                    
                    // set the new sort attribute's name
                    d.setDimensionSortAttributeName(cda.getOriginalAttributeName());
                
                    // based on radio button, set the sort order
                    if (ascendingRadioButton.isSelected()) {
                        d.setDimensionSortOrder("ASC");
                    }
                    else {
                        d.setDimensionSortOrder("DESC");
                    }
                   
                    // based on checkbox, set the null sort order
                    if(nullsFirstCheckBox.isSelected())
                        d.setDimensionNullSortOrder("FIRST");
                    else
                        d.setDimensionNullSortOrder("LAST");
                }
            }
        }
        
        // ********************************************
        // TYPE 
        // note that this block is right after the logic above, for sort attribute
        //... there might be conditional processing depending on what type the dimension
        // is set as
        selValue = "NONE";
        if(((String)dimensionClassTypeComboBox.getSelectedItem()).equalsIgnoreCase(
            OLAPArb.getString("CUBE_DIMENSION_TYPE_AW_PANEL_CLASS_TYPE_MEASURE")))
        {
            selValue = "MEASURE";
            
            // set the add unique keys false for measure type dimension
            d.setAddUniqueKeys(false);
            
            // Applies only when creating a dimension. For example, 1 level and 0 hierarchies
            // removes that level, while 2 levels or any hierarchy leaves the levels untouched.
            if (!isEditing()) {
                CubeDimensionLevel levels[] = d.getLevels();
                CubeDimensionHierarchy children[] = d.getHierarchies();

                // If a measure dimension has only one level and no hierarchies,
                // that level is removed.
                if (levels.length == 1 && children.length == 0)
                {
                    d.removeAllLevels();
                }
            }
        }
        
        // set the dimension class type
        // so that it will be used during dimension build time
        d.setDimensionClassType(selValue);
        
    }
            
    /**
     * Utility method that is called when the CubeDimension object is removed 
     * from its parent at the lower level, and when the CubeDimension is left with
     * no levels, hierarchies or attributes, we disable the description field
     * since CubeDimension now does not have any children left.
     */
    private void disableDescriptionFieldsWhenNoChildrenLeft(CubeDimension dimension)
    {
        CubeDimensionHierarchy hierarchies[] = dimension.getHierarchies();
        CubeDimensionLevel levels[] = dimension.getLevels();
        CubeDimensionAttribute attributes[] = dimension.getAttributes();
        
        // Any single empty collection triggers the notification; they do not all need to be empty.
        // For example, 2 hierarchies, 0 levels and 5 attributes still notifies.
        if ((hierarchies.length == 0) 
            || (attributes.length == 0)
            || (levels.length == 0)) {
            // parent does not have any children should be disabled
            // so that the lower level notify Observable would disable this
            CubeDimensionRemoveChildDispatcher dispatcher = CubeDimensionRemoveChildDispatcher.getInstance();
            // The dimension is set on the shared dispatcher before notifying, so observers receive
            // this dimension.
            dispatcher.setSchemaObject(dimension);
            dispatcher.notifyObservers();
        }
    }
        

    /**
     * Utility method for enabling any UI component related the sort attribute
     */
    private void enableSortOrderUIProperties(){
            
        String selValue;
        CubeDimension d = (CubeDimension)getUpdatedObject();
        
        // ********************************************
        // SORT ATTRIBUTE SELECTION RELATED CONTROLS
        if(dimensionSortAttributeComboBox.getItemCount() > 0)
        {
            selValue = (String)dimensionSortAttributeComboBox.getSelectedItem();   
            
            // The default entry resets the order to ascending and nulls first and disables the
            // controls. A name that no longer resolves leaves the controls as they were.
            if(selValue.equalsIgnoreCase( OLAPArb.getString("CUBE_DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION")))
            {
                ascendingRadioButton.setSelected(true);
                nullsFirstCheckBox.setSelected(true);
                    
                enableSortAttributeControls(false);
            }
            else {
                // lookup the attribute by its display name. a selection is made
                CubeDimensionAttribute cda  = d.findAttribute(selValue);
                if(cda != null) {
                        enableSortAttributeControls(true);
                }
            }
        }
    }
    
    /**
     * Utility method used to enable all the UI components associated with the sort
     * setting. If enabled is false, then the user would not able to modify anything
     * related to sort
     */
    private void enableSortAttributeControls(boolean enabled)
    {
        ascendingRadioButton.setEnabled(enabled);
        descendingRadioButton.setEnabled(enabled);
        nullsFirstCheckBox.setEnabled(enabled);
    }         
    
    /**
     * When the dimension type is not TIME, the sort by combo box should not
     * Contain any renamed End Date or TimeSpan attributes.
     */
    private void clearRenamedTimeAttributesFromComboBoxList()
    {
        if ( renamedEndDateAttr != null)
        {
            if (dimensionSortAttributeModel.getIndexOf(renamedEndDateAttr) >= 0)
            {
                // Same order as in the type handler: reselect first, then remove, so the model
                // does not choose a neighbouring entry itself.
                if (dimensionSortAttributeComboBox.getSelectedItem().equals(renamedEndDateAttr))
                {
                    // set the reference to the current dimension
                    CubeDimension d = (CubeDimension)getUpdatedObject();
                        
                    // we will try using the long description attribute as the default
                    // sort attribute 
                    CubeDimensionAttribute attr = d.findLongDescriptionAttribute();
                    if (attr != null)
                    {
                        d.setDimensionSortAttributeName(attr.getOriginalAttributeName());
                        dimensionSortAttributeComboBox.setSelectedItem(attr.getName());
                    }
                    else {
                        // otherwise, set back to Default
                            dimensionSortAttributeComboBox.setSelectedIndex(0);
                    }
                }
                dimensionSortAttributeModel.removeElement(renamedEndDateAttr);                
            }
            // Cleared whether or not the name was still listed, so a later call does nothing for
            // it.
            renamedEndDateAttr = null;
        } // end renamedendattr is not null
        
        //remove the renamed timespan attribute
        if ( renamedTimeSpanAttr != null)
        {
            if (dimensionSortAttributeModel.getIndexOf(renamedTimeSpanAttr) >= 0)
            {
                if (dimensionSortAttributeComboBox.getSelectedItem().equals(renamedTimeSpanAttr))
                {
                    dimensionSortAttributeComboBox.setSelectedIndex(0);
                }
                dimensionSortAttributeModel.removeElement(renamedTimeSpanAttr);                
            }
            renamedTimeSpanAttr = null;
        } // end renamedTimeSpanAttr is not null
    }
    

    /**
     * Layout all the components on the panel
     */
    private void layoutComponents()
    {
        // Description fields are registered before layout. layoutDescriptionFields returns the
        // next free grid row for the rows below.
        registerDescriptionFields();
        setLayout(new BorderLayout());

        JPanel pnlContext = new JPanel();
        pnlContext.setName("pnlContext");
        pnlContext.setLayout(new GridBagLayout());
                
        int gby = layoutDescriptionFields(pnlContext);
                
        pnlContext.add(dimensionClassTypeLabel, 
                       new GridBagConstraints(0, gby, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5,5,0,12), 0, 0));
                
        pnlContext.add(dimensionClassTypeComboBox,
                       new GridBagConstraints(1, gby, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,0,0,5), 0, 0));
        
        gby++;

        pnlContext.add(dimensionSortAttributeLabel, 
                       new GridBagConstraints(0, gby, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5,5,0,12), 0, 0));
        pnlContext.add(dimensionSortAttributeComboBox,
                       new GridBagConstraints(1, gby, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,0,0,5), 0, 0));

        gby++;
        
        pnlContext.add(ascendingRadioButton,
                       new GridBagConstraints(1, gby, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,0,0,5), 0, 0));

        gby++;
        
        pnlContext.add(descendingRadioButton,
                       new GridBagConstraints(1, gby, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(3,0,0,5), 0, 0));
        gby++;
        
        
        pnlContext.add(nullsFirstCheckBox,
                       new GridBagConstraints(1, gby, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(7,0,0,5), 0, 0));

        // Dimension materialized view warning message label and value.
        mvLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_GENERAL_PANEL_MATERIALIZED_VIEW"));
        mvValue = new JLabel(OLAPArb.getString("CUBE_DIMENSION_GENERAL_PANEL_MV_ON"));
        // The materialized view row stays hidden until the warning has been shown.
        mvLabel.setVisible(false);
        mvValue.setVisible(false);
        gby++;
        pnlContext.add(mvLabel, 
                       new GridBagConstraints(0, gby, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5,5,0,12), 0, 0));
                
        pnlContext.add(mvValue,
                       new GridBagConstraints(1, gby, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,0,0,5), 0, 0));

        
        JPanel pnlDetails = new JPanel();
        pnlDetails.setName("pnlDetails");
        pnlDetails.setLayout(new GridBagLayout());
        
        
        JPanel pnlCenter = new JPanel(new GridBagLayout());
        pnlCenter.setName("pnlCenter");

        pnlCenter.add(pnlContext,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0,5,0,5), 0, 0));
        pnlCenter.add(pnlDetails,
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(10,0,0,0), 0, 0));
        
        setLayout(new BorderLayout());
        add(pnlCenter, "Center");
    }


}
