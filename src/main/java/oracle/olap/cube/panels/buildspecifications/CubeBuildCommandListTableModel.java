/*
 * Table model for the list of build commands in a build specification, with one row per command
 * and five columns: type, option, expression, measure selection and dimension condition. Reads and
 * writes go straight to the row's command object by column index. Which cells can be edited
 * depends on the command type, so changing the type column changes what the other columns accept.
 * New rows start as LOAD commands, and their measure selection is defaulted from the cube passed
 * to setCube.
 */
package oracle.olap.cube.panels.buildspecifications;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.util.OLAPListTableModel;

public class CubeBuildCommandListTableModel<T> extends OLAPListTableModel<CubeBuildCommand> 
{
    /**
     * Column indexes; their order must match the entries in COL_NAMES and COL_TIPS.
     */
    public static final int TYPE = 0;
    public static final int OPTION = 1;
    public static final int EXPRESSION = 2;
    public static final int MEASURES = 3;
    public static final int DIMSTATUS = 4;
    
    private static final String [] COL_NAMES = {OLAPArb.get("BUILD.SPECIFICATION.COMMAND.TYPE.LABEL"),
        OLAPArb.get("BUILD.SPECIFICATION.COMMAND.OPTION.LABEL"),OLAPArb.get("BUILD.SPECIFICATION.COMMAND.EXPRESSION.LABEL"),
        OLAPArb.get("BUILD.SPECIFICATION.COMMAND.MEAS.SELECTION.LABEL"),OLAPArb.get("BUILD.SPECIFICATION.COMMAND.DIM.CONDITION.LABEL")};
    /**
     * Tooltips use the same resource keys as the headers, so each tip equals its column title.
     */
    private static final String [] COL_TIPS = {OLAPArb.get("BUILD.SPECIFICATION.COMMAND.TYPE.LABEL"),
        OLAPArb.get("BUILD.SPECIFICATION.COMMAND.OPTION.LABEL"),OLAPArb.get("BUILD.SPECIFICATION.COMMAND.EXPRESSION.LABEL"),
        OLAPArb.get("BUILD.SPECIFICATION.COMMAND.MEAS.SELECTION.LABEL"),OLAPArb.get("BUILD.SPECIFICATION.COMMAND.DIM.CONDITION.LABEL")};
    
    /**
     * Only add reads this; while it is null, new commands get no default measure selection.
     */
    private Cube cube = null;  

    public CubeBuildCommandListTableModel()
    {
      super(COL_NAMES, COL_TIPS);
    }

    public void setCube(Cube c)
    {
      this.cube = c;
    }
    
    public void setTable(JTable table)
    {
      super.setTable(table);
      // Lets a keystroke in a selected cell hand focus to the cell editor, so typed text goes
      // straight into the editing component.
      table.setSurrendersFocusOnKeystroke(true);
    }
    
	public void removeAll() 
	{
		super.removeAll();
	}

    @Override
    protected Object getValueAt(CubeBuildCommand cbc, int columnIndex) 
    {
      String value = "";
      switch (columnIndex)
      {
      case TYPE:
        value = cbc.getType();
        break;
      case OPTION:
        value = cbc.getOption();
        break;
      case EXPRESSION:
        value = cbc.getExpression();
        break;
      case MEASURES:
        value = cbc.getMeasureSelection();
        break;
      case DIMSTATUS:
        value = cbc.getDimensionCondition();
        break;
      }
      // Null fields, and any column index outside the five cases, show as an empty string.
      if (value == null)
      {
      	value = "";
      }
      return value;
    }

	public void setValueAt(Object obj, int rowIndex, int columnIndex)
	{
		// Writes for a row index at or past the current row count are dropped instead of being
		// passed to the superclass.
		if (rowIndex < getRowCount())
		{
			super.setValueAt(obj, rowIndex, columnIndex);
		}
	}
    
    @Override
    protected void setValueAt(Object value, CubeBuildCommand cbc, int columnIndex) 
    {
      // Values are cast to String, so every editor in this table must return text; an unknown
      // column index changes nothing.
      switch (columnIndex)  
      {
      case TYPE:
        cbc.setType((String)value);
        break;
      case OPTION:
        cbc.setOption((String)value);
        break;
      case EXPRESSION:
        cbc.setExpression((String)value);
        break;
      case MEASURES:
        cbc.setMeasureSelection((String)value);
        break;
      case DIMSTATUS:
        cbc.setDimensionCondition((String)value);
        break;
      }
    }

    protected boolean isCellEditable(CubeBuildCommand cbc, int columnIndex) 
    {
      boolean result = false;
      
      String type = cbc.getType();

      // Type and option are always editable, and the type test ignores case. For example, a SOLVE
      // command allows the measures and dimension-condition cells but not the expression cell,
      // while PLSQL allows only the expression cell besides the first two.
      switch (columnIndex)
      {
      case TYPE:
        result = true;
        break;
      case OPTION:
        result = true;
        break;
      case EXPRESSION:
        if (type.equalsIgnoreCase("LOAD") || type.equalsIgnoreCase("OLAP DML") 
        		|| type.equalsIgnoreCase("PLSQL"))
        {
          result = true;
        }
        break;
      case MEASURES:
        if (type.equalsIgnoreCase("LOAD") || type.equalsIgnoreCase("CLEAR") 
        		|| type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("SOLVE"))
        {
          result = true;
        }
        break;
      case DIMSTATUS:
        if (type.equalsIgnoreCase("CLEAR") || type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("SOLVE"))
        {
          result = true;
        }
        break;
      }
      
      return result;
    }
    
    protected List<CubeBuildCommand> add()
    {
      List<CubeBuildCommand> newCommands = new ArrayList<CubeBuildCommand>();
      // Returns a one-element list holding a fresh LOAD command, for which the expression and
      // measure cells are editable.
      CubeBuildCommand cbc = new CubeBuildCommand("LOAD");
      if (this.cube != null)
      {
        cbc.setMeasureSelection(CubeBuildSpecification.getDefaultCubeMeasureSelection(this.cube));
      }
      newCommands.add(cbc);
      return newCommands;
    }
}
