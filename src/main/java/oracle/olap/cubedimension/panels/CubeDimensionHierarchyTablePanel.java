/*
 * Shows a cube dimension's hierarchies as table rows, with a child editor panel beside the table
 * in a split pane. A Boolean column at index 4 marks the default hierarchy, and
 * setRowPropertyValue clears that mark on every other row whenever one row is set. A listener
 * attached to the edited dimension in initialisePanel reacts to hierarchies being removed or
 * added. When the default hierarchy is removed, it moves the default to the first remaining
 * hierarchy, and it marks an added hierarchy as default when the dimension holds at most one. New
 * rows get HIERARCHY_n names, name edits are checked by the inner cell editor, and deleting a
 * saved hierarchy that cubes depend on goes through a cascade dialog that reports the user's
 * choice back via setUserDeleteChoice.
 */
package oracle.olap.cubedimension.panels;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.table.ReorderableTableWithTitleBar;
import oracle.olap.OLAPArb;
import oracle.olap.actions.DropCascadeAction;
import oracle.olap.actions.DropCascadeConfirmDialog;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.view.OLAPBaseChildTablePanel;
import oracle.olap.util.UIUtilities;

/**
 * The code casts rows to CubeDimensionHierarchy and the parent to CubeDimension throughout, so the
 * type parameters must stay within those bounds.
 */
public class CubeDimensionHierarchyTablePanel<C extends CubeDimensionHierarchy, P extends CubeDimension>
    extends OLAPBaseChildTablePanel<C, P> implements DropCascadeAction
{
    
    // UI fields
    CubeDimensionHierarchyTablePanel<C,P>.MyCellEditor myCellEditor;
    
    
    /**
     * These are wrapper-table column indexes: the name is in column 0, and the default marker is
     * in column 4, which initialiseTableComponents adds and initialiseComponents gives its
     * renderer.
     */
    private final int HIERACHY_NAME_COLUMN = 0;
    private final int DEFAULT_HIERARCHY_COLUMN = 4;



    /**
     * The listener is built in the constructors and attached to the edited dimension by
     * initialisePanel, so it must exist before that method runs.
     */
    DBObjectListener hierarchyAddDeleteListener;
    
    public CubeDimensionHierarchyTablePanel()
    {
        // init sets the name column before the listener is built; the other constructor keeps the
        // same order.
        super("CubeDimensionHierarchyTablePanel");
        init();
        setupHierarchyAddDeleteListener();
    }
    
    public CubeDimensionHierarchyTablePanel(String id)
    {
        super(id);
        init();
        setupHierarchyAddDeleteListener();
    }
    
    
    /**
     * Builds the listener without registering it; initialisePanel does the registration. Each
     * update event is handled in two passes, removals first and then additions, and both passes
     * read the dimension's current hierarchy array.
     */
    private void setupHierarchyAddDeleteListener() {
        hierarchyAddDeleteListener = new DBObjectListener() {
            @Override
            public void objectUpdated(DBObjectChange ev) {
                // get updated object
                CubeDimension updatedObject = (CubeDimension) getUpdatedObject();
                
                // check if there are any hierarchies removed during edit process
                List ownedObjectsRemoved = ev.getOwnedObjectsRemoved();
                
                // A null or empty removal list skips this pass. Example: with hierarchies A
                // (default), B and C, deleting A leaves B and C, so B becomes default and row 0 of
                // the table model gets TRUE in the default column.
                if (ownedObjectsRemoved != null && ownedObjectsRemoved.size() > 0) {
                    CubeDimension updatedObjectCopy = updatedObject;
                    Iterator objectsRemovedIter = ownedObjectsRemoved.iterator();
                    
                    while (objectsRemovedIter.hasNext()) {
                        Object objRemoved = objectsRemovedIter.next();
                        
                        // Check if the removed object is the default hierarchy
                        if (objRemoved instanceof CubeDimensionHierarchy) {
                            if( ((CubeDimensionHierarchy)objRemoved).isHierarchyDefault()) {
                                // hierarchies still in the dimension
                                CubeDimensionHierarchy[] hierarchies =  updatedObjectCopy.getHierarchies();

                                // If the last hierarchy was removed there is nothing to promote,
                                // and no table row is touched.
                                if (hierarchies.length > 0) {
                                    // Set the first hierarchy to default
                                    hierarchies[0].setHierarchyDefault(true);
                                    // Writing into the model's default column, not only into the
                                    // object, makes the table show the new marker; the repaint
                                    // then redraws it.
                                    getWrapperTableModel().setValueAt(Boolean.TRUE, 0, DEFAULT_HIERARCHY_COLUMN);
                                    CubeDimensionHierarchyTablePanel.this.getWrapperTable().repaint();
                                }
                            }
                        }
                    }
                }
                
                List ownedObjectsAdded = ev.getOwnedObjectsAdded();
                
                if (ownedObjectsAdded != null && ownedObjectsAdded.size() > 0) {
                    CubeDimension updatedObjectCopy = updatedObject;
                    Iterator objectsAddedIter = ownedObjectsAdded.iterator();
                    
                    while (objectsAddedIter.hasNext()) {
                        Object objAdded = objectsAddedIter.next();
                        
                        // Check if the added object is a hierarchy
                        if (objAdded instanceof CubeDimensionHierarchy) {
                            CubeDimensionHierarchy addedHierarchy = (CubeDimensionHierarchy)objAdded;
                            // hierarchies currently in the dimension
                            CubeDimensionHierarchy[] hierarchies =  updatedObjectCopy.getHierarchies();
                            
                            // The added hierarchy becomes default only if the dimension holds zero
                            // or one hierarchy. For example, adding the first hierarchy gives a
                            // length of 1, so it is marked default, while adding a second one
                            // leaves the existing default as it is.
                            if (hierarchies.length == 0 || hierarchies.length == 1) {
                                // Set this hierarchy to default
                                addedHierarchy.setHierarchyDefault(true);
                            }
                        }
                    }
                }                
            }
        };
    }
    
    /**
     * Returning true makes the base panel lay the table and the child editor out through
     * createSplitPane.
     */
    protected boolean useSplitter() {
        return true;
    }
    
    /**
     * When the table comes as a ReorderableTableWithTitleBar, it is rewrapped around the same
     * table and toolbar with the flags false and true; any other component is used unchanged. The
     * divider starts 125 pixels in, and the empty border drops the split pane's own outline.
     */
    protected JComponent createSplitPane(final Component comp1, final Component comp2) {
        Component actualComp1 = comp1;
        
        if (comp1 instanceof ReorderableTableWithTitleBar) {
            ReorderableTableWithTitleBar comp1Casted = (ReorderableTableWithTitleBar) comp1;
            ReorderableTableWithTitleBar newComp1 = new ReorderableTableWithTitleBar (comp1Casted.getTable(), false, true);
            newComp1.setTableToolbar(comp1Casted.getTableToolbar());
            actualComp1 = newComp1;
        }
        
        JSplitPane pane = new JSplitPane( isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                                                           actualComp1, 
                                                           comp2);
        pane.setBorder(new EmptyBorder(0,0,0,0));
        pane.setDividerLocation(125);
        return pane;
    
    }    
    
    
    /**
     * Column 0 holds the hierarchy name, and the "hierarchies" property, which getChildProperty
     * also returns, gets a localised display name.
     */
    protected void init() {
        // Tell ChildTableEditorPanel which column holds the hierarchy name
        setNameColumnIndex(HIERACHY_NAME_COLUMN);     
        
        final PropertyDisplayRegistry pdRegistry = PropertyDisplayRegistry.getInstance();
        pdRegistry.registerDisplayName("hierarchies", 
                                        OLAPArb.getString("CUBE_DIMENSION_HIERARCHIES"));        

    }
    
    /**
     * After the base initialisation, the listener is removed and then added again, so running
     * initialisePanel more than once leaves only one registration on the dimension.
     */
    protected void initialisePanel() {
        
        // Set up the provider before the base class initialises the panel.
        initImpl(getProvider());
        super.initialisePanel();
        ((CubeDimension)getUpdatedObject()).removeObjectListener(hierarchyAddDeleteListener);
        ((CubeDimension)getUpdatedObject()).addObjectListener(hierarchyAddDeleteListener);
    }
    
    
    /**
     * This is the dimension property the base panel reads its child rows from.
     */
    protected String getChildProperty() {
        return "hierarchies";
    }
    
    protected Class getChildClass() {
        return CubeDimensionHierarchy.class;
    }   
    
    /**
     * Each call returns a new hierarchy editor panel to show next to the table.
     */
    protected ChildObjectEditorPanel createChildPanel() {
        return new CubeDimensionHierarchyTableEditorPanel();
    }    
    
    /**
     * A single MyCellEditor is shared by the name, description, short label and long label
     * columns; its stopCellEditing validates only when the edited column is the name column.
     */
    @Override
    protected void initialiseComponents() {
        super.initialiseComponents();
        myCellEditor = new MyCellEditor();
        TableColumnModel colModel = getWrapperTable().getColumnModel();
        colModel.getColumn(getNameColumnIndex()).setCellEditor(myCellEditor);    
        colModel.getColumn(getDescriptionColumnIndex()).setCellEditor(myCellEditor);
        colModel.getColumn(getShortLabelColumnIndex()).setCellEditor(myCellEditor);
        colModel.getColumn(getLongLabelColumnIndex()).setCellEditor(myCellEditor);
        
        DefaultHierarchyCellRenderer defaultHierCellRenderer = new DefaultHierarchyCellRenderer();
        colModel.getColumn( DEFAULT_HIERARCHY_COLUMN).setCellRenderer(defaultHierCellRenderer);
    }
    
    
        
    /**
     * Adds a Boolean column at index 4 that is not backed by a bean property, so its value and
     * editability come from the logic object below.
     */
    @Override
    protected void initialiseTableComponents() {
        super.initialiseTableComponents();
        
        // Add column to indicate the default hierarchy
        ChildTableEditorPanel.NonPropertyColumnLogic defaultHierarchyLogic = 
            new ChildTableEditorPanel.NonPropertyColumnLogic(this) {

                // Edits are routed to setRowPropertyValue, which keeps the single-default rule.
                public void setValueAt(Object aValue, int row, int column) {
                    CubeDimensionHierarchyTablePanel.this.setRowPropertyValue(aValue, row, column);              
                }
                         
                public Object getCellValue(C hierarchy) {
                    return ((CubeDimensionHierarchy)hierarchy).isHierarchyDefault();
                }   
                
                // A row that is already default cannot be edited, so the user cannot uncheck the
                // default directly; they move it by checking another row, which clears the rest.
                public boolean isCellEditable(C actualRowObject) {
                    // Do not allow user to change the default marker for a default hierarchy
                   CubeDimensionHierarchy hierObj = (CubeDimensionHierarchy) actualRowObject;
                    if (hierObj.isHierarchyDefault())
                        return false;
                    return true;
                }                
                
                    
            };   

        addColumn(DEFAULT_HIERARCHY_COLUMN,
                  OLAPArb.get("BUILD.SPECIFICATION.DEFAULT.LABEL"),
                  Boolean.class, 
                  defaultHierarchyLogic);        

        
    }             

    
    /**
     * Only the default column is handled here; every other column goes to the base class.
     */
    @Override
    protected void setRowPropertyValue(Object aValue, int row, int column) {
        ChildTableEditorPanel.ComponentWrapperTableModel model = getWrapperTableModel();
        
        int rowCount = model.getRowCount();
        // The row's hierarchy is looked up before the switch so the default case can set its flag
        // directly.
        CubeDimensionHierarchy hierObj = (CubeDimensionHierarchy) model.getRow(row).getRowObject();

        switch (column) {
            case DEFAULT_HIERARCHY_COLUMN: 
                    Boolean isDefault = (Boolean) aValue;
                    // Set the default property for this hierarchy 
                    hierObj.setHierarchyDefault(isDefault);
                    
                    // Example: with three rows, checking row 2 sets rows 0 and 1 to FALSE and
                    // refreshes rows 0 to 2. A FALSE value only updates this one hierarchy and
                    // skips the clearing loop.
                    if (isDefault) {
                       // Reset default value for all other hierarchies
                       for (int otherRow = 0; otherRow < rowCount; otherRow++) {
                           if (otherRow != row) {
                              model.setValueAt(Boolean.FALSE,otherRow, column);                             
                           }
                       }
                       // Repaint all rows since currently one row must be marked as default
                       model.fireTableRowsUpdated(0,(rowCount-1));
                    }
                    
                    CubeDimensionHierarchyTablePanel.this.getWrapperTable().repaint();
                    break;
                    
            default:
                // Name, description and label columns keep the base handling.
                super.setRowPropertyValue(aValue, row, column);
                break;
        }
    }    
    
    // newChild overridden to add Hierarchy to Dimension
    @Override
    public C newChild() {
       
        // Takes the hierarchy built by the base class and renames it if it carries the
        // DIM_HIERARCHY prefix. It then sets the hierarchy flags, records its original name and
        // adds it to the edited dimension before returning it.
        CubeDimensionHierarchy newHierarchy = (CubeDimensionHierarchy) super.newChild();
        String name = newHierarchy.getName();
        // Swaps the generated prefix, so for example DIM_HIERARCHY_1 becomes HIERARCHY_1. The
        // host numbered against DIM_HIERARCHY_ names, so the number is taken again as the first
        // one free among the HIERARCHY_ names.
        if (name.startsWith("DIM_HIERARCHY"))
        {
          CubeDimension dim = (CubeDimension)getUpdatedObject();
          // Example: with two hierarchies the search starts at 3; if HIERARCHY_3 already exists it
          // tries 4 and uses HIERARCHY_4 when that name is free.
          int i = dim.getHierarchies().length + 1;
          while (dim.findHierarchy("HIERARCHY_" + i) != null)
          {
            i++;
          }
          name = "HIERARCHY_" + i;
        }
        
        newHierarchy.setName(name);
        
        // The default flag starts false here; the listener's add pass can set it to true when this
        // is the dimension's only hierarchy.
        newHierarchy.setHierarchyLevelType(true);
        newHierarchy.setNotSkipLevel(false);
        newHierarchy.setNotRagged(false);
        newHierarchy.setHierarchyDefault(false);
        newHierarchy.generateDescriptions();
        // The original name is recorded after renaming, so confirmRowCanBeDeleted looks up cube
        // dependencies under the name this hierarchy was created with.
        newHierarchy.setOriginalHierarchyName(newHierarchy.getName());
        

        //add hierarchy to Dimension
        ((CubeDimension)getUpdatedObject()).addHierarchy(newHierarchy);

        return (C) newHierarchy;
    }  
    
    /**
     * Returns true unless all of the following hold: the panel is editing, the row's hierarchy is
     * not new, the dimension's used-in-cube flag equals TRUE ignoring case, dependencies exist,
     * and the user does not choose the cascade.
     */
    protected boolean confirmRowCanBeDeleted(int row) {
      boolean aCube = true;
      // When the panel is not editing, the method returns true without any dependency check.
      if ( isEditing() ) {
        
      AbstractChildObjectWithDesc prop = (AbstractChildObjectWithDesc)getWrapperTableModel().getRow(row).getRowObject();

      //check to se if this is a new object, if so. do not worry about cube dependencies
      if ( !prop.getNewObject() ) {
        // The dimension's used-in-cube flag is a string, so it is compared as text.
        CubeDimension updatedDim = (CubeDimension)getUpdatedObject();


        //if this dimension is used in any cube
        if ( updatedDim.getDimensionUsedInCube().equalsIgnoreCase("TRUE") ) {
          CubeDimensionHierarchy _prop = (CubeDimensionHierarchy)prop;
          // Dependencies are looked up by the original name, because the row's current name may
          // have been edited since it was saved.
          final String hierName = _prop.getOriginalHierarchyName();
          DependentTransactionalCubes dependentTXCubes = DependentTransactionalCubes.getInstance();
          

          //check to see if any cubes depend on this hierarchy
          final CascadeDeleteDimensionWrapper dependentDeleteObject = dependentTXCubes.handleHierarchyDelete(hierName);

          // When no cube depends on the hierarchy, aCube stays true and the row is deleted without
          // a dialog.
          if ( dependentDeleteObject.areDependencies() ) {
            String title = OLAPArb.format("DROP_HIERARCHY_CASCADE_DIALOG_TITLE", hierName);


            DropCascadeConfirmDialog messageDialog =
                new DropCascadeConfirmDialog(this, dependentDeleteObject, hierName, title, false, null);
            // The dialog gets this panel as its DropCascadeAction and is centred on the main IDE
            // window at 650 by 400. doCascadeDelete is read right after setVisible returns, and 0
            // is taken as the cascade choice.
            messageDialog.setBounds(UIUtilities.centerWindow(Ide.getMainWindow(), 650, 400));
            messageDialog.setVisible(true);

            //check to see if we should proceed with execution of this delete op
            if ( doCascadeDelete == 0 ) {
              //the user chose the cascade delete
              dependentTXCubes.confirmDelete();
            } else {
              // Any other choice keeps the row.
              aCube = false;
            }

          }
        }

      }
      }
      return aCube;
    }


    /**
     * Holds the last choice passed to setUserDeleteChoice; confirmRowCanBeDeleted treats 0 as
     * cascade delete.
     */
    private int doCascadeDelete;


    @Override
    public void setUserDeleteChoice(int doCascadeDelete) {
      this.doCascadeDelete = doCascadeDelete;
    }



    /*-----------------------------------------------------------------------
     * Cell Editor Inner Class
     *-----------------------------------------------------------------------*/   
    
    class MyCellEditor extends OLAPBaseChildTablePanel<C,P>.MyBaseCellEditor {

        public MyCellEditor()
        {
            super();
        }

        
        
        /**
         * For the name column, the typed text is upper-cased and checked three ways: it must not
         * be empty, the provider must accept it as a DIM_HIERARCHY name, and its internal form
         * must not belong to another hierarchy of the same dimension.
         */
        @Override
        public boolean stopCellEditing() {
            boolean isValid = true;
            String errMsg = null;
            
            // Only Hierarchy names must be validated
            if (column == getNameColumnIndex()) {
                
                AbstractChildObjectWithDesc curHier = abstractChildObjectWithDesc;
                CubeDimension dim = (CubeDimension)curHier.getParent();
                String curName = curHier.getName();
                String newName = cellTextField.getText().toUpperCase();
                if (newName == null || newName.length() == 0)
                {   // hierarchy must have a name
                    isValid = false;
                    errMsg = OLAPArb.getString("CUBE_DIMENSION_HIERARCHY_NAME_VALIDATION_ERROR_MSG");
                }
                else try {
                    // An InvalidNameException supplies the message shown to the user.
                    prov.validateName("DIM_HIERARCHY", newName);
                }
                catch (InvalidNameException exc) {
                    errMsg = exc.getMessage();
                    isValid = false;
                }
                if (isValid) {                      
                    String internalName = prov.getInternalName(newName); 

                    // Keeping the current name passes this check, because internalName equals
                    // curName. Example: renaming to "h1" gives "H1", which is rejected if another
                    // hierarchy is already named H1.
                    CubeDimensionHierarchy otherHier = dim.findHierarchy(internalName);
                    if (otherHier != null && !internalName.equals(curName)) 
                    {
                        errMsg = OLAPArb.format("VALIDATION_ERROR_DUPLICATE_HIERARCHY_NAME_MSG", 
                                                 internalName);
                        isValid = false;
                    }
                }
                // On failure, an error dialog is shown, the text field is reset to the old name
                // and false is returned, so Swing keeps the cell in editing mode.
                if (!isValid) {
                    
                    MessageDialog.error(
                            Ide.getMainWindow(), errMsg, 
                            OLAPArb.get("CUBE_MEASURE_NAME_ERROR_TITLE"), null);
                    cellTextField.setText(curName);
                    return isValid;
                }
                
                // The flag is set only once the name has passed validation, just before the base
                // editor completes the edit.
                upcaseNameFlag = true;
            }

            return super.stopCellEditing();
        }
        
    }
    
    /**
     * Draws TRUE as a centred icon with no text and any other non-null value as a blank cell.
     */
    private class DefaultHierarchyCellRenderer extends DefaultTableCellRenderer {
        
        DefaultHierarchyCellRenderer () {
            super();
        }
        
        public Component getTableCellRendererComponent(JTable table,        // table
                                                       Object value,        // value to assign to cell,
                                                       boolean isSelected,  // is Selected flag
                                                       boolean hasFocus,    // has focus flag
                                                       int rowIndex,        // row index
                                                       int vColIndex        // column index
                                                       ) {
            
            JLabel cellRendererComponent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
            // Every cell in the column gets the same tooltip, including null cells.
            cellRendererComponent.setToolTipText(OLAPArb.get("BUILD.SPECIFICATION.DEFAULT.LABEL"));
            
            // A null value returns the base rendering unchanged.
            if (value == null)
                return cellRendererComponent;
            
            // The comparison is by identity with Boolean.TRUE; every non-TRUE value falls to the
            // blank branch.
            if ((value instanceof Boolean) && (value == Boolean.TRUE)) {
                // Set Icon
                cellRendererComponent.setIcon(OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_SUCCESS"));
                cellRendererComponent.setText(null);
                cellRendererComponent.setHorizontalAlignment(JLabel.CENTER);
            } else {
                cellRendererComponent.setIcon(null);
                cellRendererComponent.setText(null);
            }
           return  cellRendererComponent;
           
        } // end of getTableCellRendererComponent
    } //end of inner class
}
