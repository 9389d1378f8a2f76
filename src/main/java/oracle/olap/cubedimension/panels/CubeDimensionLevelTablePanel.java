/*
 * Shows the levels of a cube dimension in an editable table and guards both renames and deletes.
 * Each new row gets a default data type, generated descriptions and an original name equal to its
 * first name, and is added to the dimension at once. A shared cell editor upper-cases and
 * validates typed names, rejects duplicates and renames spread attributes. Deleting a saved level
 * of a dimension used in a cube first shows which dependent cubes are affected in a confirmation
 * dialog. That dialog reports the user's choice back through setUserDeleteChoice.
 */
package oracle.olap.cubedimension.panels;

import javax.swing.table.TableColumnModel;

import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.actions.DropCascadeAction;
import oracle.olap.actions.DropCascadeConfirmDialog;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.view.OLAPBaseChildTablePanel;
import oracle.olap.util.UIUtilities;

public class CubeDimensionLevelTablePanel <C extends CubeDimensionLevel, P extends CubeDimension> extends OLAPBaseChildTablePanel<C, P> implements DropCascadeAction
{
  /**
   * One editor instance serves the name, description and both label columns, but only the name
   * column is validated.
   */
  CubeDimensionLevelTablePanel<C, P>.MyCellEditor myCellEditor;
  /**
   * Holds the last choice passed to setUserDeleteChoice; confirmRowCanBeDeleted reads it right
   * after showing the cascade dialog.
   */
  private         int doCascadeDelete;

  public CubeDimensionLevelTablePanel()
  {
    super("CubeDimensionLevelTablePanel");
    init();
    getWrapperTable().setPreferredVisibleRowCount(15);
  }

    public CubeDimensionLevelTablePanel(String s)
    {
      super(s);
      init();
      getWrapperTable().setPreferredVisibleRowCount(15);
    }


    public void init()
    {
        // Registers the localized display name for the "levels" property; both constructors call
        // this before setting the row count.
        PropertyDisplayRegistry.getInstance().registerDisplayName("levels", OLAPArb.getString("CUBE_DIMENSION_LEVELS"));
    }
  
    protected void initialisePanel()
    {
        initImpl(getProvider());
        super.initialisePanel();
    }

    protected void initialiseComponents()
    {
        super.initialiseComponents();
        GenericTable wrapperTable = getWrapperTable();
        myCellEditor = new MyCellEditor();
        TableColumnModel tableColumnModel = wrapperTable.getColumnModel();
        tableColumnModel.getColumn(getNameColumnIndex()).setCellEditor(myCellEditor);
        tableColumnModel.getColumn(getDescriptionColumnIndex()).setCellEditor(myCellEditor);
        tableColumnModel.getColumn(getShortLabelColumnIndex()).setCellEditor(myCellEditor);
        tableColumnModel.getColumn(getLongLabelColumnIndex()).setCellEditor(myCellEditor);
    }

    /**
     * Returning true asks the base table to keep levels in list order rather than re-sorting them.
     */
    protected boolean preserveListOrder() {
      return true;
    }
    public String getChildProperty()
    {
        return "levels";
    }
    //returns the child class

    public Class getChildClass()
    {
        return CubeDimensionLevel.class;
    }

    /**
     * No separate child editor panel is supplied; levels are edited directly in the table cells.
     */
    protected ChildObjectEditorPanel createChildPanel()
    {
        return null;
    }

    public C newChild()
    {
        CubeDimensionLevel cubeDimLevel = (CubeDimensionLevel)super.newChild();
        cubeDimLevel.setNewObject();
        cubeDimLevel.setDataType("VARCHAR2(60)");
        // Recording the starting name lets later renames and the cascade check refer to the level
        // by the name it was created with.
        cubeDimLevel.setOriginalLevelName(cubeDimLevel.getName()); //fill out the original name when the level is added
        cubeDimLevel.generateDescriptions();
        CubeDimension cubeDim = (CubeDimension)getUpdatedObject();
        cubeDim.addLevel(cubeDimLevel);
        return (C)cubeDimLevel;
    }
  
  protected boolean confirmRowCanBeDeleted(int i)
  {
      boolean isLevelDeletable = true;
      // Only saved levels of an edited dimension that is used in a cube get the dependency check.
      // Rows added in this session, and levels of a dimension being created, are deletable without
      // it.
      if(isEditing())
      {
          AbstractChildObjectWithDesc abstractchildobjectwithdesc = (AbstractChildObjectWithDesc)getWrapperTableModel().getRow(i).getRowObject();
          if(!abstractchildobjectwithdesc.getNewObject())
          {
              CubeDimension levelOwner = (CubeDimension)getUpdatedObject();
              if(levelOwner.getDimensionUsedInCube().equalsIgnoreCase("TRUE"))
              {
                  // The original name is passed rather than the current one, because the current
                  // name may hold a rename typed into the table.
                  String levelNameToDelete = ((CubeDimensionLevel)abstractchildobjectwithdesc).getOriginalLevelName();
                  DependentTransactionalCubes dependentCubes = DependentTransactionalCubes.getInstance();
                  CascadeDeleteDimensionWrapper cascaderlevels = dependentCubes.handleLevelDelete(levelNameToDelete);
                  // With no dependencies the delete goes ahead without a dialog. With
                  // dependencies, a choice of 0 confirms the drop in the dependent cubes, and any
                  // other value keeps the row.
                  if(cascaderlevels.areDependencies())
                  {
                      DropCascadeConfirmDialog dropcascadeconfirmdialog = new DropCascadeConfirmDialog(this, cascaderlevels, levelNameToDelete, OLAPArb.format("DROP_LEVEL_CASCADE_DIALOG_TITLE", levelNameToDelete), false, null);
                      dropcascadeconfirmdialog.setBounds(UIUtilities.centerWindow(Ide.getMainWindow(), 650, 400));
                      dropcascadeconfirmdialog.setVisible(true);
                      // the dialog reports the user's choice through setUserDeleteChoice; 0 confirms the delete
                      if(doCascadeDelete == 0)
                      {
                          dependentCubes.confirmDelete();
                      } else
                      {
                          isLevelDeletable = false;
                      }
                  }
              }
          }
      }
      return isLevelDeletable;
  }

  public void setUserDeleteChoice(int option)
  {
      doCascadeDelete = option;
  }


  /**
   * Builds on the base cell editor, whose column, edited row object and text field are used below.
   */
  class MyCellEditor extends OLAPBaseChildTablePanel<C, P>.MyBaseCellEditor
    {

     

      public MyCellEditor()
      {
          super();
      }

      public boolean stopCellEditing()
      {
          int nameColumnIndex = getNameColumnIndex();
          if(column == nameColumnIndex)
          {
              boolean nameisValid = true;
              String nameErrMsg = null;
              CubeDimension parent = (CubeDimension)abstractChildObjectWithDesc.getParent();
              String levelName = abstractChildObjectWithDesc.getName();
              // The typed name is upper-cased before any check, so "region" and "REGION" are
              // treated as the same name.
              String newLevelName = cellTextField.getText().toUpperCase();
              if(newLevelName != null && newLevelName.length() != 0)
              {
                  try
                  {
                      prov.validateName("LEVEL", newLevelName);
                  }
                  catch(InvalidNameException e)
                  {
                      nameErrMsg = e.getMessage();
                      nameisValid = false;
                  }
              } else
              {
                  nameisValid = false;
                  nameErrMsg = OLAPArb.getString("CUBE_DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG");
              }
              String newLevelNameInternal;
              // For example, typing "region" on a level named CITY, when the dimension already has
              // REGION, fails as a duplicate. Typing it on REGION itself passes, because the
              // internal name equals the current name.
              if(nameisValid)
              {
                  newLevelNameInternal = prov.getInternalName(newLevelName);
                  if(parent.findLevel(newLevelNameInternal) != null && !newLevelNameInternal.equals(levelName))
                  {
                      nameErrMsg = OLAPArb.format("VALIDATION_ERROR_DUPLICATE_LEVEL_NAME_MSG", newLevelNameInternal);
                      nameisValid = false;
                  }
                  else if(parent.findLevel(levelName) != null && !newLevelNameInternal.equals(levelName))
                  {
                      // Only while editing an existing dimension are the spread attributes of the
                      // renamed level updated to follow the new name.
                      if(isEditing())
                      {//rename all the spreaded attributes of the renamed level
                          parent.renameSpreadedAttributesForLevelRename(levelName, newLevelName);
                      }
                  }
                  // When editing, only levels added in this session take the new name as their
                  // original name, so saved levels keep the name their dependents are checked
                  // against. When creating a dimension, every renamed level does.
                  if(isEditing())
                  {
                    if(nameisValid && abstractChildObjectWithDesc.getNewObject())
                    {
                        CubeDimensionLevel levelBeingRenamed = (CubeDimensionLevel)abstractChildObjectWithDesc;
                        levelBeingRenamed.setOriginalLevelName(newLevelName.toUpperCase());
                    }
                  } else if(nameisValid)
                  {
                      CubeDimensionLevel levelBeingRenamed = (CubeDimensionLevel)abstractChildObjectWithDesc;
                      levelBeingRenamed.setOriginalLevelName(newLevelName.toUpperCase());
                  }
              }
              // On failure the error is shown, the cell text reverts to the current name, and
              // returning false keeps the editor open.
              if(!nameisValid)
              {
                  String str1 = OLAPArb.get("CUBE_MEASURE_NAME_ERROR_TITLE");
                  MessageDialog.error(Ide.getMainWindow(), nameErrMsg, str1, null);
                  cellTextField.setText(levelName);
                  return nameisValid;
              }
              // The flag is raised only for a name that passed every check, just before the base
              // editor finishes the edit.
              upcaseNameFlag = true;
          }
          return super.stopCellEditing();
      }


  }


}
