/*
 * Shows a cube's measures in an editable table, split from a CubeMeasureTableEditorPanel for the
 * selected measure. The name, description and label columns share MyCellEditor, which checks a
 * typed name through the provider, rejects a name another measure in the cube already uses, and
 * propagates renames into cube expressions. A Boolean default column marks the default measure,
 * and setting one row true writes false to every other row. newChild gives each new measure NUMBER
 * type with auto data type change on and adds it to the cube at once. When an existing cube is
 * being edited, deleting a row first asks CubeMeasureDependencyCheck for dependents and, if there
 * are any, shows a modal drop confirmation dialog.
 */
package oracle.olap.cube.panels;

import java.awt.Component;
import java.sql.Connection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.Database;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.actions.AbstractDropMeasureAction;
import oracle.olap.actions.DropMeasureAction;
import oracle.olap.actions.DropMeasureHelper;
import oracle.olap.actions.DropOLAPChildObjectDialog;
import oracle.olap.actions.DropOLAPChildObjectHelper;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.OLAPBaseChildTablePanel;
import oracle.olap.util.CubeMeasureDependencyCheck;

/**
 *  Cube measure table panel
 */
public class CubeMeasureTablePanel<C extends CubeMeasure, P extends Cube> 
       extends OLAPBaseChildTablePanel<C, P>
{
  /**
   * Column for measure name
   */
  private final int MEASURE_NAME_COLUMN = 0;

    /** index of column displaying a boolean which will be true if the measure is the default **/
  private final int DEFAULT_MEASURE_COLUMN = 4;

  /**
   * Help topic identifier passed to the drop confirmation dialog.
   */
  private static final String HELP_ID = "olap_drop_object";

  CubeMeasureTablePanel.MyCellEditor myCellEditor;

  /**
   * Created only when editing an existing cube; confirmRowCanBeDeleted reads it only under the
   * same isEditing check.
   */
  private CubeMeasureDependencyCheck dependencyCheck;

  public CubeMeasureTablePanel()
  {
    super("CubeMeasureTablePanel");
    init();
  }

  public CubeMeasureTablePanel(String sPanelId)
  {
    super(sPanelId);
    init();
  }

  protected boolean useSplitter()
  {
    return true;
  }
  
  protected JComponent createSplitPane(Component topComponent, Component bottomComponent)
  {
    JSplitPane splitPane;
    
    // The divider starts 275 pixels from the top or left edge, depending on isHorizontalSplit.
    splitPane = new JSplitPane(isHorizontalSplit()?JSplitPane.HORIZONTAL_SPLIT:JSplitPane.VERTICAL_SPLIT, topComponent, bottomComponent);
    splitPane.setBorder(new EmptyBorder(0,0,0,0));
    splitPane.setDividerLocation(275);
    
    return splitPane;
  }

  /**
   * Runs from both constructors and registers the display name under "measures", the same key
   * getChildProperty returns.
   */
  protected void init()
  {
    setNameColumnIndex(MEASURE_NAME_COLUMN);
    PropertyDisplayRegistry instance = PropertyDisplayRegistry.getInstance();
    instance.registerDisplayName("measures", OLAPArb.getString("CUBE_MEASURES"));
  }

  protected String getChildProperty()
  {
    return "measures";
  }

  protected Class getChildClass()
  {
    return CubeMeasure.class;
  }

  protected ChildObjectEditorPanel createChildPanel()
  {
    return new CubeMeasureTableEditorPanel();
  }

  protected void initialiseComponents()
  {
    super.initialiseComponents();
    // One editor instance serves all four text columns; its stopCellEditing validates only when
    // the edited column is the name column.
    myCellEditor = new MyCellEditor();
    TableColumnModel cm = getWrapperTable().getColumnModel();
    cm.getColumn(getNameColumnIndex()).setCellEditor(myCellEditor);
    cm.getColumn(getDescriptionColumnIndex()).setCellEditor(myCellEditor);
    cm.getColumn(getShortLabelColumnIndex()).setCellEditor(myCellEditor);
    cm.getColumn(getLongLabelColumnIndex()).setCellEditor(myCellEditor);
    DefaultMeasureCellRenderer defaultMeasureCellRenderer = new DefaultMeasureCellRenderer();
    cm.getColumn(DEFAULT_MEASURE_COLUMN).setCellRenderer(defaultMeasureCellRenderer);

    // the dependency checker is only needed when editing an existing cube
    if (isEditing())
    {
      // The provider is cast to Database to obtain the JDBC connection that the dependency checker
      // queries.
      Connection conn = ((Database)getProvider()).getConnection();
      dependencyCheck = new CubeMeasureDependencyCheck(conn,
                                                       ((Cube)getUpdatedObject()).getSchema().getName(),
                                                       ((Cube)getUpdatedObject()).getAnalyticWorkspace());
    }

  }
  
  protected void initialiseTableComponents()
  {
      super.initialiseTableComponents();
      // The cell value is Boolean.valueOf(isDefault), and a default row is not editable, so it
      // cannot be unticked directly and only loses the flag when another row is set true.
      ChildTableEditorPanel.NonPropertyColumnLogic<C, Object> logic = new ChildTableEditorPanel.NonPropertyColumnLogic<C, Object>(this)
      {
          public void setValueAt(Object value, int row, int column)
          {
              setRowPropertyValue(value,row,column);
          }
          @Override
          public Object getCellValue(C o)
          {
              return Boolean.valueOf(o.isDefault());
          }
          @Override
          public boolean isCellEditable(C o)
          {
              if (o.isDefault()) return false;
              else return true;
          }
      };
      addColumn(DEFAULT_MEASURE_COLUMN, OLAPArb.get("BUILD.SPECIFICATION.DEFAULT.LABEL"), Boolean.class, logic);
  }

	/**
	 * For a default-column edit, the flag is set on the row's measure. For example, with three
	 * rows and row 1 set true, rows 0 and 2 get false through the wrapper model. rowCount is read
	 * before the loop, and every row is then refreshed.
	 */
	protected void setRowPropertyValue(Object value,int row,int column)
	{
	    ChildTableEditorPanel.ComponentWrapperTableModel wrappedModel = getWrapperTableModel();
	    int rowCount = wrappedModel.getRowCount();
    	C rowObject = (C)wrappedModel.getRow(row).getRowObject();
		switch( column )
		{
		case DEFAULT_MEASURE_COLUMN:
		    Boolean boolValue = (Boolean)value;
			rowObject.setDefault(boolValue);
			if (boolValue.booleanValue())
			{
				// setting a measure to be default, need to unset others
				for (int i = 0;i < rowCount;i++)
				{
					if (i != row)
					{
						wrappedModel.setValueAt(Boolean.FALSE, i, column);
					}
				}	
				wrappedModel.fireTableRowsUpdated(0, rowCount-1);
			}
			getWrapperTable().repaint();
			break;
		default:
			// Every column other than the default column is handled by the superclass.
			super.setRowPropertyValue(value, row, column);
		}

	}

  /*
   * the first measure added to the table should be the default
   */
  public C newChild()
  {
      C child = super.newChild();
      // A row count of zero in the wrapper model means this is the first measure, so it becomes
      // the default.
      if (getWrapperTableModel().getRowCount() == 0) child.setDefault(true);
      child.setDataType("NUMBER");
      child.setMeasureAllowAutoDataTypeChange(true);

      child.generateDescriptions();

      ((Cube)getUpdatedObject()).addMeasure(child);
      
      return child;
  }

  class MyCellEditor 
        extends OLAPBaseChildTablePanel<C, P>.MyBaseCellEditor
  {

    public MyCellEditor()
    {
      super();
    }


    public boolean stopCellEditing()
    {
       boolean bValid = true;

       // Check uniqueness
       int nameColumn = getNameColumnIndex();
       // In the name column, a typed name must pass provider validation and must not match a
       // different measure in the cube before the edit can stop.
       if( column == nameColumn )
       {
           String sMessage   = null;
           String objName    = null;

           Cube cube = ((CubeMeasure)abstractChildObjectWithDesc).getCube();
           String curName    = abstractChildObjectWithDesc.getName();
           String uName      = cellTextField.getText();

           // Check name validity
           try
           {
              CubeMeasureTablePanel.this.prov.validateName("MEASURE", uName);
           }
           catch( InvalidNameException e )
           {
              sMessage = e.getMessage();
              bValid = false;
           }

           // Make sure that the new name does not already exist in the cube.
           // If the name is changed, propogate rename into expressions
           if (bValid)
           {
              objName = CubeMeasureTablePanel.this.prov.getInternalName(uName);
              // The equals test lets an unchanged name pass even though findMeasure finds the
              // measure itself.
              if( cube.findMeasure(objName) != null && objName.equals(curName) == false )
              {
                 sMessage = OLAPArb.format("CUBE_MEASURE_ERROR_DUPLICATE_NAME", objName);
                 bValid = false;
              }
              else if (cube.findMeasure(curName) != null && objName.equals(curName) == false)
              {
                 // Renames propagate when the edit stops, before the superclass stores the new
                 // name on the measure.
                 cube.propagateRenameToExpressions(curName, objName, true);
              }
           }

           // On failure an error dialog is shown, the old name is put back in the field, and false
           // is returned, which under Swing's CellEditor contract keeps the editor open.
           if( bValid == false )
           {
              MessageDialog.error(Ide.getMainWindow(), 
                    sMessage,
              OLAPArb.get("CUBE_MEASURE_NAME_ERROR_TITLE"), null);
              cellTextField.setText(curName);
              return bValid;
           }
           
           // Set only after the name has passed both checks.
           upcaseNameFlag = true;
       }
       return super.stopCellEditing();
    }
     
   }
  
  /**
   * Custom renderer in Default column, shows an icon if default,
   * otherwise blank.
   * Calls super to do the layout.
   *
   */
  private class DefaultMeasureCellRenderer extends DefaultTableCellRenderer
  {

	DefaultMeasureCellRenderer()
	{
		super();
	}
	/**
	 * The superclass builds the label, and this method replaces its text with a centred icon for
	 * true or with nothing for false.
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column)
	{
		
		// let the superclass handle the layout
		JLabel label =  (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		label.setToolTipText(OLAPArb.get("BUILD.SPECIFICATION.DEFAULT.LABEL"));
		
		if (value != null)
		{
			// An identity compare works here because the column's values come from
			// Boolean.valueOf, which returns the shared Boolean.TRUE instance.
			if (value == Boolean.TRUE)
			{
				label.setIcon(OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_SUCCESS"));
				label.setText(null);
				label.setHorizontalAlignment(SwingConstants.CENTER);
			}
			else
			{
				label.setIcon(null);
				label.setText(null);
			}
		}
		
		return label;
	}
	  
  }

    /**
     * Called before attempting to delete the specified measure from the cube
     *
     * @param rowNum
     */
  protected boolean confirmRowCanBeDeleted(int rowNum)
  {
    // Deletion is always allowed for a cube that is not being edited, and for a measure with no
    // dependencies. Otherwise it proceeds only when the modal dialog's getUserSelection returns
    // non-zero.
    if (isEditing())
    {
      String measName = ((C)getWrapperTableModel().getRow(rowNum).getRowObject()).getName();
      List measureDependencies = dependencyCheck.getMeasureDependencies(((Cube)getUpdatedObject()).getName(),
                                                                        measName);
      if (measureDependencies.isEmpty()) return true;
      else
      {
        AbstractDropMeasureAction dropAction = new DropMeasureAction();
        DropOLAPChildObjectHelper dropHelper =
           new DropMeasureHelper(OLAPArb.format("DROP_MEASURE_TITLE", measName),
        		   measName, ((Cube)getUpdatedObject()).getName(),
                         ((Cube)getUpdatedObject()).getSchema().getName(),
                         dropAction,
                         true, measureDependencies);
        // The drop panel lists the measure's dependencies and is shown inside the confirmation
        // dialog with the helper's title.
        JPanel dropPanel = dropAction.getDropMeasurePanel(measName, measureDependencies, null);
        DropOLAPChildObjectDialog confirmDlg = new DropOLAPChildObjectDialog(Ide.getMainWindow(),
                                                         dropHelper.getTitle(),
                                                         dropPanel,
                                                         dropHelper, HELP_ID);
        confirmDlg.setModal(true);
        confirmDlg.setVisible(true);
        return confirmDlg.getUserSelection() != 0;
      }
    }

    return true;
  }
}
