/*
 * A split-pane table editor for a cube dimension's attributes, with a shared cell editor that
 * validates and renames attribute names. A listener re-initialises the table when the dimension's
 * "dimensionType" property changes. initialisePanel sets the active flag and registers that
 * listener once. commitPanel clears the flag and sets it again if the commit throws
 * TraversalException, so the listener acts only between a successful commit and the next
 * initialisation. Row deletion refuses END_DATE or TIME_SPAN attributes outside a dimension-type
 * change event, and clears the dimension's sort attribute when the deleted attribute is that
 * attribute.
 */
package oracle.olap.cubedimension.panels;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.table.ReorderableTableWithTitleBar;
import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.view.OLAPBaseChildTablePanel;

public class CubeDimensionAttributeTablePanel<C extends CubeDimensionAttribute, P extends CubeDimension> extends
  OLAPBaseChildTablePanel<C, P>

{

  MyCellEditor myCellEditor;
  /**
   * Set after the first registration, so repeated initialisePanel calls, including the ones the
   * listener itself makes, add no second listener to the dimension.
   */
  private boolean setupHandler = false;
  /**
   * The lock is static and shared by every instance of this panel; the active flag belongs to each
   * instance, so a commit mutes only this panel's dimension-type listener until it is initialised again.
   */
  private static final Object OBJ_LOCK = new Object();
  private boolean isPanelActive = false;

  /*******************************************************************
   * Default Constructor
   ******************************************************************
   */
  public CubeDimensionAttributeTablePanel()
  {
    super("CubeDimensionAttributeTablePanel");
    // Each constructor registers the "attributes" display name in the shared
    // PropertyDisplayRegistry, so every new instance repeats the same registration.
    init();
  }
  public CubeDimensionAttributeTablePanel(String name)
  {
    super(name);
    init(); 
  }


  /**
   * This method decides whether the panel will have a splitter or not
   * 
   */
  protected boolean useSplitter()
  {
    return true;
  }

  protected JComponent createSplitPane(Component topComponent,
    Component bottomComponent)
  {
    if (topComponent instanceof ReorderableTableWithTitleBar)
    {
      ReorderableTableWithTitleBar tWtTB = (ReorderableTableWithTitleBar) topComponent;
      // The same table is rewrapped in a new title-bar component built with different constructor
      // flags, and the original toolbar is moved onto it.
      tWtTB = new ReorderableTableWithTitleBar(tWtTB.getTable(), false, true);
      tWtTB.setTableToolbar(((ReorderableTableWithTitleBar) topComponent)
        .getTableToolbar());
      topComponent = tWtTB;
    }

    JSplitPane pane = new JSplitPane(isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, topComponent, bottomComponent);
    pane.setBorder(new EmptyBorder(0, 0, 0, 0));
    // The divider starts 170 pixels from the top, or from the left when the split is horizontal.
    pane.setDividerLocation(170);
    return pane;
  }

  protected void init()
  {
    PropertyDisplayRegistry pdr = PropertyDisplayRegistry.getInstance();
    pdr.registerDisplayName("attributes", OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTES"));

  }

  /**
   * Initialize the Panel
   * 
   */
  protected void initialisePanel()
  {
    // The flag is set before the rebuild, so an initialisation started by the listener arms it
    // again for later dimension-type changes.
    isPanelActive = true;
    initImpl(getProvider());
    super.initialisePanel();
    //add change handler to update attributes panel upon dim type change event.
    if (!setupHandler)
    {
      // The listener is attached to whatever getUpdatedObject() returns at the first
      // initialisation.
      setupDimensionTypeChangeHandler();
      setupHandler = true;
    }
  }
  
  protected void commitPanel() 
  {
    try
    {
      // This is cleared before the commit. When the commit fails it is set again and the user is
      // told, so the listener does not re-initialise over the pending edits.
      isPanelActive = false;
      super.commitPanel();
    }
    catch(TraversalException tvsEx)
    {
      isPanelActive = true;
      MessageDialog.error(Ide.getMainWindow(), tvsEx.getMessage(), null, null);
    }
  }
  
  private void  setupDimensionTypeChangeHandler()
  {
    DBObjectListener listener = new DBObjectListener()
    {
      public void objectUpdated (DBObjectChange event)
      {
        synchronized (OBJ_LOCK)
        {
          // Ignores events while inactive, which covers the commit started just below, since a
          // successful commitPanel leaves the flag false.
          if (!isPanelActive)
            return;
          if (!CubeDimension.isDimTypeChangeEventActive())
            return;
          // The raw collection is cast through Collection to read the property names as strings.
          Collection <String>  changedProps = (Collection<String>)(Collection)event.getAllChangedProperties();
          for (Iterator <String>it = changedProps.iterator(); it.hasNext(); )
          {
            String propName = it.next();
            if (propName.equals("dimensionType"))
            {
              // Pending table edits are committed before the rebuild. A failed commit sets the
              // flag back to true, so the method returns and the user's edits stay in place.
              commitPanel();
              if (isPanelActive)
                return;
              CubeDimension  dimension = (CubeDimension)getUpdatedObject();
              // A null dimension type causes the time attributes to be removed before the table is
              // rebuilt.
              if (dimension.getDimensionType() == null)
                dimension.removeTimeAttributes();
              initialisePanel();
            }
          }
        }
      }    
    };
    ((CubeDimension)getUpdatedObject()).addObjectListener(listener);
  } 

  protected String getChildProperty()
  {
    return "attributes";
  }
  protected Class getChildClass()
  {
    return CubeDimensionAttribute.class;
  }

  protected ChildObjectEditorPanel createChildPanel()
  {
   return new CubeDimensionAttributeTableEditorPanel();
  }
  
  protected void initialiseComponents()
  {
    super.initialiseComponents();
    // One editor instance serves all four text columns. Its stopCellEditing validates only the
    // name column and passes the others straight to the base editor.
    myCellEditor =  new MyCellEditor();
    TableColumnModel tc = getWrapperTable().getColumnModel();
    tc.getColumn(getNameColumnIndex()).setCellEditor(myCellEditor);
    tc.getColumn(getDescriptionColumnIndex()).setCellEditor(myCellEditor);
    tc.getColumn(getShortLabelColumnIndex()).setCellEditor(myCellEditor);
    tc.getColumn(getLongLabelColumnIndex()).setCellEditor(myCellEditor);
  }
  
  public C newChild()
  {
    C child = super.newChild();
    CubeDimensionAttribute cdattr = (CubeDimensionAttribute)child;
    // Descriptions are generated after the type is set, and the attribute is then added to the
    // edited dimension before it is returned.
    cdattr.setDataType("VARCHAR2(256)");
    cdattr.generateDescriptions();
    CubeDimension cdOut = (CubeDimension)getUpdatedObject();
    cdOut.addAttribute(cdattr);
    return child;
  }
  
  /**
   * Check to see if a row should be removed
   *
   * @return true if row can be delete else false
   */
  protected  boolean confirmRowCanBeDeleted(int rtnValue)
  {
    //Check if the attribute has a level role END_DATE Or TIME_SPAN
    // TIME_SPAN roles can only be cleared on dimension type change event.
    boolean   deleteAttr = true;
    // rtnValue is the row index in the wrapper table model. The row object is cast through
    // AbstractChildObjectWithDesc to reach the attribute.
    CubeDimensionAttribute   attr = (CubeDimensionAttribute)(AbstractChildObjectWithDesc)getWrapperTableModel().getRow (rtnValue).getRowObject();
    String  role = attr.getRole();
    if (role != null)
    {
      // Roles are compared case-insensitively, so "end_date" is blocked as well.
      if (role.equalsIgnoreCase("END_DATE") || role.equalsIgnoreCase("TIME_SPAN"))
      {
        CubeDimension  dimension = (CubeDimension)getUpdatedObject();
        // Deletion is refused only when no dimension-type change event is active. During such an
        // event these attributes can be dropped.
        if (!CubeDimension.isDimTypeChangeEventActive())
        {
          // Notify user
          MessageDialog.error (Ide.getMainWindow(),
              OLAPArb.getString("DROP_END_DATE_OR_TIME_SPAN_NOT_ALLOWED_ERRMSG"),
              OLAPArb.getString("DROP_END_DATE_OR_TIME_SPAN_NOT_ALLOWED_TITLE"),
              null);
          deleteAttr = false;
        }
      }
    }
    if (deleteAttr)
    {
      //Has attribute been used as a sort by
      CubeDimension  dim = (CubeDimension)getUpdatedObject();
      String sortAttrName = dim.getDimensionSortAttributeName();
      CubeDimensionAttribute  sortAttr = dim.findAttribute(sortAttrName);
      if (sortAttr != null)
      {
        String delAttrName = attr.getOriginalAttributeName();
        String  sortAttrOrigName = sortAttr.getOriginalAttributeName();
        // The comparison uses original names, so an attribute renamed in this session still
        // matches the sort attribute it was chosen as. For example, deleting an attribute whose
        // original name is "NAME" clears a sort attribute originally named "name".
        if (sortAttrOrigName.equalsIgnoreCase(delAttrName))
        {
          // Clearing the sort attribute keeps the dimension from referring to an attribute that is
          // being deleted.
          dim.setDimensionSortAttributeName(null);
        }
      }
    }
    return deleteAttr;
  }
    
  class MyCellEditor extends MyBaseCellEditor
  {
    public MyCellEditor() 
    {
      super();
    }
  
    public boolean stopCellEditing()
    {
      int nameColID = getNameColumnIndex();
      // column, abstractChildObjectWithDesc, cellTextField, prov and upcaseNameFlag are all
      // inherited from MyBaseCellEditor.
      if (column == nameColID)
      {
        boolean validName = true;
        String  errMsg = null;
        CubeDimension cdOut = (CubeDimension)abstractChildObjectWithDesc.getParent();
        //Get the old name. used later.
        String currName = abstractChildObjectWithDesc.getName();
        // The typed text is upper-cased before validation, so "region" is checked and stored as
        // "REGION".
        String attrName = cellTextField.getText().toUpperCase();
        if (attrName == null || attrName.length() == 0)
        {
          validName = false;
          errMsg = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_NAME_VALIDATION_ERROR_MSG");
        }
        else
        {
          try
          {
            // The provider checks the name against its ATTRIBUTE naming rules. Its exception
            // message becomes the error shown to the user.
            prov.validateName("ATTRIBUTE", attrName);
          }
          catch(InvalidNameException nameEx)
          {
            validName = false;
            errMsg = nameEx.getMessage();
          }
        }
        if (validName)
        {
          String internalName = prov.getInternalName(attrName);
          CubeDimensionAttribute  attr = cdOut.findAttribute(internalName);
          // A name counts as a duplicate only if another attribute already has it. Re-entering the
          // current name, such as "CITY" to "CITY", passes.
          if (attr != null && !internalName.equals(currName))
          {
            errMsg = OLAPArb.format("VALIDATION_ERROR_DUPLICATE_ATTRIBUTE_NAME_MSG", internalName);
            validName = false;
          }
          else
          {
            // The sort attribute name is synced before the rename, while the attribute still
            // carries its old name.
            if (!isEditing())
            {
              //Adding new attribute: Propagate name change to sort attribute name
              //if needed.
              ((CubeDimensionAttribute)abstractChildObjectWithDesc).synchSortAttributeName((CubeDimension)getUpdatedObject(), internalName);
            }
            ((CubeDimensionAttribute)abstractChildObjectWithDesc).rename((CubeDimension)getOriginalObject(), internalName);
            // A new attribute takes the new name as its original name, whether it is being added
            // or renamed during creation. An existing attribute under edit keeps its original
            // name, which confirmRowCanBeDeleted compares against.
            if (!isEditing())
            {
              // Reset the relational OriginalAttributeName
              ((CubeDimensionAttribute)abstractChildObjectWithDesc).setOriginalAttributeName(internalName);
            } 
            else
            {
              if (abstractChildObjectWithDesc.getNewObject())
              {
                // a new attribute is being renamed (on create)
                ((CubeDimensionAttribute)abstractChildObjectWithDesc).setOriginalAttributeName(internalName);
              }
            }
          }
        }
        if (validName == false)
        {
          MessageDialog.error(Ide.getMainWindow(), errMsg, OLAPArb.get("CUBE_MEASURE_NAME_ERROR_TITLE"), null);
          
          // On failure the previous name is restored and false is returned. In Swing this keeps
          // the cell in editing mode.
          cellTextField.setText(currName);
          return validName;
        }
          
        upcaseNameFlag = true;
        
      }
      // Non-name columns, and valid names after upcaseNameFlag is set, finish through the base
      // editor.
      return super.stopCellEditing();
    }
  }
   

}
