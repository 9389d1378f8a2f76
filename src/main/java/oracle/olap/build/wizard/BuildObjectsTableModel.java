/*
 * Holds the build objects chosen in the build wizard and presents each as a row of name, type,
 * load option, sort flag, refresh method and cube script. setBuildObjectsList loads a list into
 * the superclass rows and into a parallel list of BuildObjects. After that, getValueAt and
 * setValueAt read and write the BuildObjects directly, so the superclass rows mainly supply the
 * row count. Stored codes become localized labels for display and labels become codes again on
 * edit, while isCellEditable and moveRow limit which cells change and which rows may swap.
 */
package oracle.olap.build.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import oracle.olap.OLAPArb;
import oracle.olap.build.BuildObject;

/**
 * The model for the table in the Build Wizard
 */
public class BuildObjectsTableModel extends DefaultTableModel {
    
    /**
     * Column indexes; their order must match COL_NAMES, and the table and its editors use them to
     * find columns.
     */
    public static final int NAME = 0;
    public static final int TYPE = 1;
    public static final int LOADOPTION = 2;
    public static final int SORT = 3;
    public static final int METHOD = 4;
    public static final int SCRIPT = 5;
    
    /**
     * Parallel to the table rows: row i shows buildObjects.get(i). The table and its cell editors
     * read this list through getRowList.
     */
    private List<BuildObject> buildObjects = new ArrayList<BuildObject>();
    
    /**
     * Header labels, resolved once when the class loads.
     */
    private static final String[] COL_NAMES = {
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_OBJ_NAME_LABEL"), 
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_OBJ_TYPE_LABEL"),
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADOPTIONS_LABEL"),
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_SORT_LABEL"),
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_METHOD_LABEL"),
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBE_SCRIPT_LABEL")};

    /**
     * The model for the table in the Build Wizard
     */
    public BuildObjectsTableModel() {
        // Starts with the six headers and no rows.
        super(COL_NAMES, 0);
    }
    
    /**
     * Set up the model via the list of BuildObjects
     * @param boList list of BuildObjects selected in the Wizard
     */
    @SuppressWarnings("unchecked")
	public void setBuildObjectsList(List<BuildObject> boList) {
        // Reloading clears the existing rows and swaps in a fresh list, so earlier objects do not
        // remain and a list handed out before by getRowList is left unchanged.
        if (!buildObjects.isEmpty()) {
            super.setRowCount(0);
            buildObjects = new ArrayList<BuildObject>();
        }
        
        // The caller's objects are copied into this model's own list, so adding to or removing
        // from the caller's list later does not change the rows.
        buildObjects.addAll(boList);
        
        for (BuildObject bo : boList) {
            String dispName = bo.getName();
            
            String inlineSpec = bo.getInlineBuildSpecification();
            // An inline specification is shown after the name, e.g. name SALES with specification
            // X displays as SALES USING(X); getValueAt builds the same text.
            if (!inlineSpec.isEmpty())
                dispName += " USING(" + inlineSpec + ")";
            
            String type = getBuildType(bo);
            String loadOption = getBuildLoadOption(bo);
            String method = getBuildRefreshMethod(bo);

            // These values seed the superclass storage, but getValueAt recomputes every cell from
            // the BuildObject.
            addRow(new Object[] { dispName, type, loadOption,
                    (bo.isSortOn()), method, bo.getCubeScriptName()});
        }
        
        // addRow already announces each insertion; this final event makes listeners refresh the
        // whole table once.
        fireTableDataChanged();
    }

	/**
	 * Display label for the type of the build object.
	 * @param bo build object
	 * @return type label
	 */
	private String getBuildType(BuildObject bo) {
		// Only CUBE and CUBE DIMENSION are relabeled, using the materialized-view label when the
		// object has MV on; any other type is shown raw. The cell editors compare against these
		// four labels.
		String type = bo.getType();
        
        if (bo.isMVOn()) {
            if (type.equalsIgnoreCase("CUBE"))
                type = OLAPArb
                        .get("BUILD_WIZARD_REF_METHODS_CUBEMV_LABEL");
            else if (type
                    .equalsIgnoreCase("CUBE DIMENSION"))
                type = OLAPArb
                        .get("BUILD_WIZARD_REF_METHODS_DIMMV_LABEL");
        } else {
            if (type.equalsIgnoreCase("CUBE"))
                type = OLAPArb
                        .get("BUILD_WIZARD_REF_METHODS_CUBE_LABEL");
            else if (type
                    .equalsIgnoreCase("CUBE DIMENSION"))
                type = OLAPArb
                        .get("BUILD_WIZARD_REF_METHODS_DIM_LABEL");
        }
		return type;
	}
	
	/**
	 * Maps SYNCH, NOSYNCH and RETAIN to their labels ignoring case; other codes pass through
	 * unchanged, and setValueAt reverses the mapping.
	 */
	private String getBuildLoadOption(BuildObject bo) {
		String type = bo.getLoadOption();
		
		if (type.equalsIgnoreCase("SYNCH")) {
		    type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL");
		}
        else if (type.equalsIgnoreCase("NOSYNCH")) {
            type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL");
        }
        else if (type.equalsIgnoreCase("RETAIN")) {
            type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL");
        }
		return type;
	}
	
	/**
	 * Maps the one-letter codes to labels, e.g. F gives the fast label, which setValueAt turns
	 * back into F; an unknown code is shown as it is.
	 */
	private String getBuildRefreshMethod(BuildObject bo) {
		String type = bo.getRefreshMethod();
		
		if (type.equalsIgnoreCase("C")) {
		    type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL");
		}
		else if (type.equalsIgnoreCase("F")) {
		    type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_FAST_LABEL");
		}
		else if (type.equalsIgnoreCase("?")) {
		    type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL");
		}
		else if (type.equalsIgnoreCase("P")) {
		    type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_PCT_LABEL");
		}
		else if (type.equalsIgnoreCase("S")) {
		    type = OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL");
		}
		return type;
	}

	/**
     * Override this method so that we can arbitrate what moves we will 
     * allow into the list.
     */
    @Override
    public void moveRow(int start, int end, int to) {
        // Only single-row moves are handled and a range move does nothing. The target row must
        // have the same raw type, so the order can only change among objects of one type.
        if (start == end) {
            BuildObject bo = buildObjects.get(start);
            BuildObject boCur = buildObjects.get(to);
            if (bo.getType().equalsIgnoreCase(boCur.getType())) {
                // Only the BuildObject list is swapped; the display follows because getValueAt
                // reads from this list.
                Collections.swap(buildObjects, start, to);
                fireTableDataChanged();
            } else {
                // A move across types is refused with an error dialog and the order stays as it
                // was.
                JOptionPane.showMessageDialog(null,OLAPArb.getString("BUILD_WIZARD_PAGE_SELECT_OBJECTS_ORDER_ERROR"),OLAPArb.getString("BUILD_WIZARD_DLG_TITLE"),JOptionPane.ERROR_MESSAGE);
            }
        }
    }
  
    /**
     * Override default implementation of this method so that we can control
     * which cells can be edited.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        // Type checks use the raw type, so a cube or dimension shown as a materialized view still
        // counts as CUBE or CUBE DIMENSION here.
        if (buildObjects != null) {
            BuildObject bo = buildObjects.get(row);
            String objType= bo.getType();
            String inlineSpec = bo.getInlineBuildSpecification();
            switch (col) {
	            case NAME:
	                return false;
	            case TYPE:
	                // the type column is never editable
	                return false;
	            case LOADOPTION:
	                // Load option and sort apply only to dimensions without an inline
	                // specification.
	                if (objType.equalsIgnoreCase("CUBE DIMENSION") && inlineSpec.isEmpty())
	                    return true;
	                else
	                    return false;
	            case SORT:
	                if (objType.equalsIgnoreCase("CUBE DIMENSION") && inlineSpec.isEmpty())
	                    return true;
                    else
                        return false;
	            case METHOD:
	                // Every row can change its refresh method; the editor limits the choices by
	                // type.
	                return true;
	            case SCRIPT:
	                // A cube script can be picked only for a cube without an inline specification.
	                if (objType.equalsIgnoreCase("CUBE") && inlineSpec.isEmpty())
	                    return true;
                    else
                        return false;
	            default: 
	                return false;
            }
        } else
            return false;
    }

    
    /**
     * Return the value in the table at the requested cell coordinates.
     */
    @Override
    public Object getValueAt(int row, int col) {
        if (buildObjects != null) {
            BuildObject bo = buildObjects.get(row);
            switch (col) {
            case NAME:
                String dispName = bo.getName();
                String inlineSpec = bo.getInlineBuildSpecification();
                if (!inlineSpec.isEmpty())
                    dispName += " USING(" + inlineSpec + ")";
                return dispName;
            case TYPE:
                return getBuildType(bo);
            case LOADOPTION:
                return getBuildLoadOption(bo);
            case SORT:
                return bo.isSortOn();
            case METHOD:
                return getBuildRefreshMethod(bo);
            case SCRIPT:
                String scriptName = bo.getCubeScriptName();
                // A missing script name is shown as an empty cell.
                if (scriptName == null)
                    scriptName = "";
                return scriptName;
            }
        }
        // Any column outside the six known ones gives null.
        return null;
    }

    /**
     * Set the value in the table at the passed in coordinates.
     */
    public void setValueAt(Object value, int row, int col) {
        if (buildObjects != null) {
            BuildObject bo = buildObjects.get(row);
            switch (col) {
                case NAME: {
                    bo.setName((String)value);
                    break;
                }
                case TYPE: {
                    bo.setType((String)value);
                    break;
                }
                case LOADOPTION: {
                    // The label is trimmed and matched ignoring case; a label matching none of the
                    // three options is stored as it stands.
                    String loadOption = ((String)value).trim();
                    if (loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL")))
                        loadOption = "SYNCH";
                    else if (loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL")))
		                loadOption = "NOSYNCH";
		            else if (loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL")))
		                loadOption = "RETAIN";
                    bo.setLoadOption(loadOption);
                    break;
                }
                case SORT: {
                    // The cast relies on getColumnClass, which makes the sort column hold Boolean
                    // values.
                    bo.setSort((Boolean)value);
                    break;
                }
                case METHOD: {
                    String method = ((String)value).trim();
                    String rmeth = null;
                    // An unrecognised label falls back to C, so the stored method is always one of
                    // the five codes.
                    if (method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL")))
                        rmeth = "C";
                    else if (method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FAST_LABEL")))
		                rmeth = "F";
		            else if (method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL")))
		                rmeth = "?";
		            else if (method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL")))
		                rmeth = "S";
		            else if (method.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_PCT_LABEL")))
		                rmeth = "P";
		            else
		                rmeth = "C";	                
                    bo.setRefreshMethod(rmeth);
                    break;
                }
                case SCRIPT: {
                    // Stores the script name chosen in the editor, which is null when that
                    // editor's combo was empty.
                    bo.setCubeScriptName((String)value);
                    break;
                }
                default: break;
            }
        }
    }

    /**
     * The sort column holds Boolean values, all other columns hold Strings.
     */
    public Class getColumnClass(int column) {
        // Returning Boolean.class for the sort column makes JTable render and edit it as a check
        // box.
        if (column == SORT) 
            return Boolean.class;
        else
            return String.class;
    }
    
    /**
     * Method to return the list of BuildObject in this model. <P>
     * We need this method because the get list method in the super class will give us
     * a list of Vector objects.
     * 
     * @return List<BuildObject> list from this model.
     */
    public List<BuildObject> getRowList() {
        // Returns the live list, not a copy; the table's tooltip and editors index it by row, and
        // a later setBuildObjectsList replaces it with a new list.
        return buildObjects;
    }
}
