/*
 * Adapts build objects to a six-column wizard table. Each object's stored codes for object type,
 * load option and refresh method are turned into localized labels for display, and edited labels
 * are turned back into codes. getValueAt reads one row per column, and isCellEditable decides
 * which cells can change from the object's type and whether it carries an inline build
 * specification. setValueAt then writes edits back onto the BuildObject. The column constants
 * index the header arrays and all three switch statements, so they must stay in step.
 */
package oracle.olap.build.wizard;

import javax.swing.JTable;

import oracle.dbtools.raptor.controls.listtable.ListTableModel;
import oracle.olap.OLAPArb;
import oracle.olap.build.BuildObject;

public class BuildObjectListTableModel

    extends ListTableModel<BuildObject>

{

  public BuildObjectListTableModel() {

    // COL_NAMES and COL_TIPS are static, so their localized strings are loaded before this runs;
    // the tips reuse the header labels.
    super(COL_NAMES,COL_TIPS);

  }  
    
  /**************************************************************************
   * Table Model Overrides
   *************************************************************************/  
  
  @Override
  public void setTable(JTable table)
  {
    super.setTable(table);
    
//  Route keystroke input down to the table's cell editor.
    table.setSurrendersFocusOnKeystroke(true);    
    
  }   
  
  // Value getter/setter
  @Override
  protected Object getValueAt(BuildObject row,int col)
  {
    // A column index outside the six constants falls through to null.
    switch (col) {
    case NAME:
      String name = row.getName();
      String buildSpecification = row.getInlineBuildSpecification();
      // The inline specification must not be null, since isEmpty is called on it; a name ABC with
      // specification XYZ is shown as ABC USING(XYZ).
      if(!buildSpecification.isEmpty()){
        name = name + " USING(" + buildSpecification + ")";
      }
      return name;
    case TYPE:
      String type = row.getType();
      // The MV flag picks between two label sets for cubes and cube dimensions; any other type
      // string is shown unchanged.
      if(row.isMVOn()){
        if(type.equalsIgnoreCase("CUBE")){
          type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBEMV_LABEL");
        }
        else if(type.equalsIgnoreCase("CUBE DIMENSION")){
          type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_DIMMV_LABEL");
        }
      }
      else{
        if(type.equalsIgnoreCase("CUBE")){
          type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBE_LABEL");
        }
        else if(type.equalsIgnoreCase("CUBE DIMENSION")){
          type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_DIM_LABEL");
        }
      }
      return type;
    case LOADOPTION:
      String loadOption = row.getLoadOption();
      
      // Codes are matched ignoring case, and an unrecognized load option is shown as stored; a
      // null load option would throw here.
      if(loadOption.equalsIgnoreCase("SYNCH")){
        loadOption = OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL");
      }
      else if(loadOption.equalsIgnoreCase("NOSYNCH")){
        loadOption = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL");
      }
      else if(loadOption.equalsIgnoreCase("RETAIN")){
        loadOption = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL");
      }
      return loadOption;               
    case SORT:
      // Returned as a boxed Boolean; setValueAt casts the edited value back to Boolean for this
      // column.
      return row.isSortOn();
    case SCRIPT:
      String script = row.getCubeScriptName();
      return (script == null ? "" : script);
    case METHOD:
      String method = row.getRefreshMethod();
      // The codes C, F, ?, P and S are mapped to their labels ignoring case; any other code is
      // shown as stored.
      if(method.equalsIgnoreCase("C")){
        method = OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL");
      }
      else if(method.equalsIgnoreCase("F")){
        method = OLAPArb.get("BUILD_WIZARD_REF_METHODS_FAST_LABEL");
      }
      else if(method.equalsIgnoreCase("?")){
        method = OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL");
      }
      else if(method.equalsIgnoreCase("P")){
        method = OLAPArb.get("BUILD_WIZARD_REF_METHODS_PCT_LABEL");
      }      
      else if(method.equalsIgnoreCase("S")){
        method = OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL");
      }      
      return method;
    }
    return null;
  }
  
  @Override
  protected boolean isCellEditable(BuildObject row,int col)
  {
    // Both values are read before the switch for every column, so neither may be null, even for
    // columns that are never editable.
    String type = row.getType();
    String buildSpecification = row.getInlineBuildSpecification();
    switch (col) {
    case NAME:
      return false;     // Object names are never editable
    case TYPE:
      return false;     // Object type values are never editable
    case LOADOPTION:
      // Load option and sort can change only on a cube dimension with no inline build
      // specification; a cube dimension with specification text stays read-only.
      if(type.equalsIgnoreCase("CUBE DIMENSION") && buildSpecification.isEmpty()){
        return true;
      }
      else{
        return false;
      }
    case SORT:
      if(type.equalsIgnoreCase("CUBE DIMENSION") && buildSpecification.isEmpty()){
        return true;
      }
      else{
        return false;
      }
    case SCRIPT:
      // A cube script can be chosen only for a cube with no inline specification.
      if(type.equalsIgnoreCase("CUBE") && buildSpecification.isEmpty()){
        return true;   
      }
      else{
        return false;
      }
    case METHOD:
      // The refresh method is editable for every row type.
      return true;
    }
    return false;          
  }
  
  @Override
  protected void setValueAt(Object value,BuildObject row,int col)
  {
    switch (col) {
    case LOADOPTION:
      // The edited value must be a String. It is trimmed and compared, ignoring case, with the
      // labels getValueAt shows, so a displayed label maps back to its code. Text that matches no
      // label is stored trimmed but otherwise as typed.
      String loadOption = (String)value;
      loadOption = loadOption.trim();
      
      if(loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL"))){
        loadOption = "SYNCH";
      }
      else if(loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL"))){
        loadOption = "NOSYNCH";
      }
      else if(loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL"))){
        loadOption = "RETAIN";
      }
      row.setLoadOption(loadOption);
      break;
    case SORT:
      row.setSort((Boolean)value);
      break;
    case SCRIPT:
      row.setCubeScriptName((String)value); 
      break;
    case NAME:
      row.setName((String)value); 
      break;
    case TYPE:
      row.setType((String)value); 
      break;
    case METHOD:
      String method = (String)value;      
      method = method.trim();
      // Unlike the load option, an unmatched method label falls back to C, so this path stores
      // only C, F, ?, S or P.
      if(method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL"))){
        method = "C";
      }
      else if(method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FAST_LABEL"))){
        method = "F";
      }
      else if(method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL"))){
        method = "?";
      }
      else if(method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL"))){
        method = "S";
      }
      else if(method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_PCT_LABEL"))){
        method = "P";
      }           
      else {
        method = "C";
      }
      row.setRefreshMethod(method);  
      break;
    }
  }
  
  /**
   * Column indices; each must match its position in COL_NAMES and COL_TIPS, where METHOD comes
   * before SCRIPT.
   */
  public static final int NAME = 0;
  public static final int TYPE = 1;
  public static final int LOADOPTION = 2; 
  public static final int SORT = 3;
  public static final int METHOD = 4;
  public static final int SCRIPT = 5;
  private static final String[] COL_NAMES = { 
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_OBJ_TYPE_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADOPTIONS_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_SORT_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_METHOD_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBE_SCRIPT_LABEL")      
  };
  
  private static final String[] COL_TIPS = new String[]
  {
	  OLAPArb.get("BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_OBJ_TYPE_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADOPTIONS_LABEL"), 
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_SORT_LABEL"), 
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_METHOD_LABEL"),
      OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBE_SCRIPT_LABEL")
  };
}
