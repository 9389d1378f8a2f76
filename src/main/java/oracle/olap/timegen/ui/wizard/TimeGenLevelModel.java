/*
 * Table model that shows a list of TimeGenLevel objects in four columns: a selection checkbox, the
 * level type, the level name and a shared flag. Reads and writes go straight to the level object
 * for the row, and the shared column is editable only while setIsCreateHierarchy has left the flag
 * true.
 */
package oracle.olap.timegen.ui.wizard;

import javax.swing.JTable;

import oracle.dbtools.raptor.controls.listtable.ListTableModel;
import oracle.olap.OLAPArb;
import oracle.olap.timegen.model.TimeGenLevel;

/**
 * Table model definition for the level table in the time generation wizard.
 */
public class TimeGenLevelModel extends ListTableModel<TimeGenLevel> {
    /**
     * These indexes must follow the order of COL_NAMES, where index 1 holds the type header. Being
     * final ints with constant initializers, they count as constants and can be used as switch
     * labels.
     */
    public final int SELECTED_COLUMN = 0;
    public final int LEVEL_COLUMN = 1;
    public final int LEVEL_NAME_COLUMN = 2;
    public final int SHARED_COLUMN = 3;
    private static final String SELECTED = OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_SELECTED_COLUMN");
    private static final String NAME = OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_NAME_COLUMN");
    private static final String TYPE = OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_TYPE_COLUMN");
    private static final String SHARED = OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_SHARED_COLUMN");
    private static final String SHARED_TIP = OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_SHARED_COLUMN_TOOLTIP");
    private static final String[] COL_NAMES =
        { SELECTED, TYPE, NAME, SHARED };
    private static final String[] COL_TIPS =
        { SELECTED, TYPE, NAME, SHARED_TIP };
    /**
     * Starts true, so the shared column is editable until setIsCreateHierarchy(false) is called.
     */
    private boolean isCreateHierarchy = true;
    
    /** Creates a new instance of TimeGenLevelModel */
    public TimeGenLevelModel() {
        super(COL_NAMES, COL_TIPS);
    }

    public void setIsCreateHierarchy(boolean b){       
        isCreateHierarchy = b;
    }
    
    @Override
    protected Object getValueAt(oracle.olap.timegen.model.TimeGenLevel level, int column) {
        // A null field value, such as a level with no name, or a column outside 0 to 3, yields an
        // empty string instead of null.
        Object result = null;

        switch (column) {
        case SELECTED_COLUMN:
            result = level.isSelected();
            break;
        case LEVEL_COLUMN:
            result = level.getType();
            break;
        case LEVEL_NAME_COLUMN:
            result = level.getName();
            break;
        case SHARED_COLUMN:
            result = level.isShared();
            break;
        }

        if (result == null)
            result = "";
        return result;
    }

    @Override
    protected void setValueAt(Object value, oracle.olap.timegen.model.TimeGenLevel level, int column) {

        // The checkbox columns expect a Boolean and the text columns a String; other column
        // indexes are ignored.
        switch (column) {
        case SELECTED_COLUMN:
            level.setSelected(((Boolean)value).booleanValue());
            break;
        case LEVEL_COLUMN:
            level.setType((String)value);
            break;
        case LEVEL_NAME_COLUMN:
            level.setName((String)value);
            break;
        case SHARED_COLUMN:
            level.setShared(((Boolean)value).booleanValue());
            break;
        }
    }

    @Override
    protected boolean isCellEditable(oracle.olap.timegen.model.TimeGenLevel level, int column) {
        // The type column is never editable, and the shared column follows isCreateHierarchy.
        boolean result = false;
        switch (column) {
        case SELECTED_COLUMN:
            result = true;
            break;
        case LEVEL_NAME_COLUMN:
            result = true;
            break;
        case LEVEL_COLUMN:
            result = false;
            break;
        case SHARED_COLUMN:
            result = isCreateHierarchy;
            break;
        }
        return result;
    }

    public void setTable(JTable table) {
        super.setTable(table);
        // Typing into a cell moves keyboard focus into the cell editor instead of keeping it on
        // the table.
        table.setSurrendersFocusOnKeystroke(true);
    }
}
