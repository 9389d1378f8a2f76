/*
 * Table model with one row per time attribute of a single level and five columns: selected flag,
 * name, format, datatype and attribute type. Cell reads and writes go straight to the attribute's
 * getters and setters. Editing is limited to the selected and format columns of rows whose type
 * allows it. The level type and the format list are only held here for callers, such as the
 * panel's format editor, to read.
 */
package oracle.olap.timegen.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import oracle.dbtools.raptor.controls.listtable.ListTableModel;
import oracle.olap.OLAPArb;
import oracle.olap.timegen.model.TimeGenAttribute;
import oracle.olap.timegen.timexml.Format;

public class TimeGenAttrLevelModel extends ListTableModel<TimeGenAttribute>
{
    /**
     * Column indexes in model order; they must match the positions in COL_NAMES, or columns show
     * the wrong headers. Because they are final with constant initializers, they can be used as
     * switch case labels.
     */
    public final int SELECTED_COLUMN       = 0;
    public final int ATTRIBUTE_COLUMN      = 1;
    public final int FORMAT_COLUMN = 2;
    public final int DATATYPE_COLUMN = 3;
    public final int ATTRIBUTE_TYPE_COLUMN = 4;
    // Column names
    private static final String SELECTED  = OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_SELECTED_COLUMN");
    private static final String NAME      = OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_NAME_COLUMN");
    private static final String FORMAT = OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_FORMAT_COLUMN");
    private static final String DATATYPE = OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_DATATYPE_COLUMN");
    private static final String ATTRIBUTE_TYPE = "ATTRIBUTE_TYPE";
    private static final String[] COL_NAMES = new String[] { SELECTED, NAME, FORMAT, DATATYPE, ATTRIBUTE_TYPE};
    /**
     * Tooltips reuse the column names one for one, so both arrays must stay as long as the column
     * count.
     */
    private static final String[] COL_TIPS = new String[] { SELECTED, NAME, FORMAT, DATATYPE, ATTRIBUTE_TYPE};

    private String levelType;
    private List<Format> formats;

    public TimeGenAttrLevelModel()
    {
        super(COL_NAMES, COL_TIPS);
        // Starts as an empty list so getFormats does not return null before setFormats is first
        // called.
        formats = new ArrayList<Format>();
    }
    
    protected Object getValueAt(TimeGenAttribute level, int columnIndex) 
    {
        // A null attribute value, or a column index outside 0 to 4, comes back as an empty string.
        // For example, a row with no format shows "" in column 2, so callers reading the type
        // column get "" rather than null.
        Object value = null;
        switch (columnIndex) {
        case SELECTED_COLUMN:
            value = level.isSelected();
            break;
        case ATTRIBUTE_COLUMN:
            value = level.getName();
            break;
        case FORMAT_COLUMN:
            value = level.getFormat();
            break;  
        case DATATYPE_COLUMN:
            value = level.getDatatype();
            break;  
        case ATTRIBUTE_TYPE_COLUMN:
            value = level.getType();
            break;  
        }
        if( value == null )
            value = "";
        return value;
    }

    @Override
    protected void setValueAt(Object value, TimeGenAttribute level, int columnIndex) 
    {
        // Values are cast to what the setters take, Boolean for the selected column and String for
        // the rest, so a value of another type throws ClassCastException; unknown columns are
        // ignored.
        switch (columnIndex) {
        case SELECTED_COLUMN:
            level.setSelected( (Boolean)value );
            break;
        case ATTRIBUTE_COLUMN:
            level.setName( (String)value );
            break;
        case FORMAT_COLUMN:
            level.setFormat( (String)value );
            break;
        case DATATYPE_COLUMN:
            level.setDatatype( (String)value );
            break;
        case ATTRIBUTE_TYPE_COLUMN:
            level.setType( (String)value);
            break;
        }
    }
    
    @Override
    protected boolean isCellEditable(TimeGenAttribute attribute, int column)
    {
        // Only the selected and format columns can be edited, and only for rows whose type is not
        // END_DATE, TIME_SPAN or ID, compared ignoring case. For example, a row of type "id" is
        // read-only in every column.
        switch ( column ) {
        case SELECTED_COLUMN:
            if(attribute.getType().equalsIgnoreCase("END_DATE") ||
               attribute.getType().equalsIgnoreCase("TIME_SPAN") ||
               attribute.getType().equalsIgnoreCase("ID"))
            {
                return false;
            }else
            {
                return true;
            }
        case ATTRIBUTE_COLUMN:
            return false;
        case FORMAT_COLUMN:
            if(attribute.getType().equalsIgnoreCase("END_DATE") ||
                attribute.getType().equalsIgnoreCase("TIME_SPAN") ||
                attribute.getType().equalsIgnoreCase("ID"))
            {
                return false;
            }else
            {
                return true;
            }
        default:
            return false;
        }
    }

    public void setTable(JTable table)
        {
            super.setTable(table);
            // Lets a keystroke on a focused cell pass focus to the cell editor's component, so
            // typing in the format column goes into the editor.
            table.setSurrendersFocusOnKeystroke(true);
        }
    
    public void setLevelType(String levelType) 
    {
        this.levelType = levelType;
    }
    
    public String getLevelType()
    {
        return levelType;
    }

    public void setFormats(List<Format> formats)
    {
        this.formats = formats;
    }
    
    public List<Format> getFormats()
    {
        return formats;
    }
}
