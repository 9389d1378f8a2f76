/*
 * Wizard step in which the user chooses, level by level, which time attributes to create and what
 * format each one uses. On entry it reads the levels and a create-dimension flag from the wizard
 * context, lists the selected levels and selects the first. Each selection change commits any
 * pending cell edit, builds a fresh TimeGenAttrLevelModel over that level's attributes, and
 * installs it in the table with its renderer and format editor set up again. On exit the level
 * list goes back into the context under "LEVELS".
 */
package oracle.olap.timegen.ui.wizard;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.olap.OLAPArb;
import oracle.olap.timegen.model.TimeGenAttribute;
import oracle.olap.timegen.model.TimeGenLevel;
import oracle.olap.timegen.timexml.Format;

/**
 * Wizard panel that displays the time attributes to be created for the selected member levels.
 * 
 */
public class TimeGenAttrsPanel extends TimeGenWizardPanel 
implements ListSelectionListener
{

    /**
     * Holds every level from the context, though only the selected ones are listed; valueChanged
     * looks up the chosen name here.
     */
    private List<TimeGenLevel> levels;
    /**
     * The model currently in the table. valueChanged replaces it on each level change, and the
     * inner format editor reads this field at edit time, so the editor always sees the current
     * level's type and formats.
     */
    private TimeGenAttrLevelModel timeGenAttrLevelModel;
    private JTable attrsTable;
    private DefaultListModel levelListModel;
    private JList levelList;
    /**
     * Kept in a field so valueChanged can repaint it after the table model is swapped.
     */
    private JPanel attrTablePanel;
    /**
     * When false, the attribute type column is shrunk to zero width. The column stays in the
     * model, so the format editor can still read each row's type.
     */
    private boolean isCreateTimeDimAndHierarchy;
    
    
    public TimeGenAttrsPanel()
    {
        timeGenAttrLevelModel = new TimeGenAttrLevelModel();
        initUI();
    }
    
    /**
     * Initialize the user interface of the panel.
     */
    private void initUI()
    {
        setLayout(new GridBagLayout());
        MultiLineLabel l = new MultiLineLabel();
        l.setName("multiLineTopLabel");
        l.setTextWrapper(WordWrapper.getTextWrapper());
        l.setText(OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_INSTRUCTION"));
        
        GridBagConstraints gbc = new GridBagConstraints();         
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth  = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5,5,5,5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // The instruction label takes no extra space; the attributes panel below it gets all spare
        // width and height through its weights of 1.0.
        add(l, gbc);
        gbc.gridy++;
        gbc.gridheight = 10;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
      
        add(getAttrPanel(), gbc );
        
    }  
    
    /**
    * Attributes Panel.
    * A split pane holds the levels panel on the left and the attributes table panel on the right.
    * The left side lists the levels for which the attributes are created.
    * For the selected level, the right side displays a table with the time member attributes to be chosen and their formats.
    */
    private JPanel getAttrPanel()
    {
        JPanel attrPanel = new JPanel();
        attrPanel.setName("attrPanel ");
        JPanel levelsPanel;
        //Set up the levels panel and the associated attributes table panel
        attrTablePanel = getAttrTablePanel();
        levelsPanel    = getLevelsPanel();  
        attrPanel.setLayout( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridheight = 9;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 2;
        // split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, levelsPanel, attrTablePanel);
        splitPane.setName("splitPane");
        splitPane.setOneTouchExpandable(true);
        // A resize weight of 0.10 gives the level list 10% of any extra width and the table 90%.
        splitPane.setResizeWeight(.10d);
        attrPanel.add(splitPane,gbc);
        return attrPanel;
    }

    /**
    * Levels Panel.
    * Displays the selected time dimension levels. For the selected level, the associated attributes are displayed in the table.
    */
    private JPanel getLevelsPanel()
    {
       JPanel levelsPanel = new JPanel();
       levelsPanel.setName("levelsPanel");
       levelsPanel.setLayout( new GridBagLayout());
       GridBagConstraints gbc = new GridBagConstraints();       
       gbc.gridx = 0;
       gbc.gridy = 0;
       gbc.gridwidth  = 1;
       gbc.gridheight = 1;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.insets = new Insets(5,5,5,5);
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       // label
       JLabel levelLbl = new JLabel(OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_LEVEL_TYPE"));
       levelLbl.setName("levelLbl");
       levelsPanel.add(levelLbl, gbc);
       gbc.gridy++;
       gbc.gridheight = 9;
       gbc.weightx = 1.0;
       gbc.weighty = 1.0;
       gbc.fill = GridBagConstraints.BOTH;
       // level list
       levelListModel = new DefaultListModel();
       levelList = new JList(levelListModel);
       levelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       levelList.addListSelectionListener(this);
       JScrollPane levelsListScrollPanel = new JScrollPane(levelList);
       levelsListScrollPanel.setName("scrollPane");
       levelsPanel.add(levelsListScrollPanel, gbc);
       return  levelsPanel;
    }
    
    private JPanel getAttrTablePanel()
    {
        JPanel attrPanel = new JPanel();
       
        attrPanel.setName("attrTablePanel");
        attrPanel.setLayout( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth  = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5,5,5,5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        JLabel appLbl = new JLabel(OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTE_STEP_APPLIES_TO"));
        appLbl.setName("applyTo");
        attrPanel.add(appLbl, gbc);
        
        gbc.gridy++;
        gbc.gridheight = 9;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        attrsTable = new JTable(timeGenAttrLevelModel);
        // The table starts on the empty model made in the constructor. The checkbox renderer and
        // format editor are installed by column index here and again in valueChanged, because each
        // JTable setModel call rebuilds the columns from the new model and drops them.
        attrsTable.getColumnModel().getColumn(timeGenAttrLevelModel.SELECTED_COLUMN).setCellRenderer(new TimeGenTableCheckBoxCellRenderer());
        attrsTable.getColumnModel().getColumn(timeGenAttrLevelModel.FORMAT_COLUMN).setCellEditor(new myAttrFormatCellEditor());
        timeGenAttrLevelModel.setTable(attrsTable);
        timeGenAttrLevelModel.setEditable(true);
        JScrollPane tableScrollPanel = new JScrollPane(attrsTable);
        tableScrollPanel.setName("tablePane");
        attrPanel.add(tableScrollPanel, gbc );
        return attrPanel;
    }
    
    public void initializeData(TraversableContext context)
    {
        // Unboxes the flag, so the context must hold a Boolean under this key.
        isCreateTimeDimAndHierarchy = (Boolean )context.get("SHOW_CREATE_DIMENSION_UI");
        
        levels = (List<TimeGenLevel>) context.get("LEVELS");
        // The listener is detached while the list is cleared and refilled, so no selection events
        // reach valueChanged partway through. Selecting index 0 after reattaching it then loads
        // the first listed level. If no level is selected, the list stays empty, JList ignores the
        // index and the table keeps its previous model.
        levelList.removeListSelectionListener(this);
        levelListModel.clear();
        for (TimeGenLevel timeGenLevel : levels) 
        {
            if(timeGenLevel.isSelected())                
            {
                String levelName = timeGenLevel.getName();
                levelListModel.addElement(levelName);
            }
        } 
        levelList.addListSelectionListener(this);
        levelList.setSelectedIndex(0);
        
        //hide the attribute type column in the standard UI
        TableColumn column = attrsTable.getColumnModel().getColumn(timeGenAttrLevelModel.ATTRIBUTE_TYPE_COLUMN);
        if (!isCreateTimeDimAndHierarchy)
        {
            column.setMinWidth(0);
            column.setMaxWidth(0);
        }
    }
    
    public void setContext(TraversableContext context)
    {
        // Stores the list read on entry back under "LEVELS"; table edits were written through the
        // setters of the attribute objects that the models were built from.
        context.put("LEVELS",levels);
    }   
    
    //Based on the selected level, the corresponding level attributes are populated in the attributes table model.
    //The selected format for every attribute and the formats list are updated in the model.
    //The table model is updated with the selections done for every level. This is used later if the user selects a diff.
    //level and then goes back.
    public void valueChanged(ListSelectionEvent e)
    {
        //save the current edit if any into model
        attrsTable.editingStopped(new ChangeEvent(this));
        // The pending edit was committed above while the old model was still installed, so it goes
        // into the previous level's attributes. Levels are matched by name ignoring case, and the
        // first match wins; selecting "MONTH" loads that level's attributes as rows, along with
        // its type and formats. If nothing is selected or nothing matches, the previous model is
        // set again.
        String selectedLevel = (String)levelList.getSelectedValue();

        for (TimeGenLevel timeGenLevel : levels) 
        {
            if(selectedLevel != null && selectedLevel.equalsIgnoreCase(timeGenLevel.getName()))
            {
                timeGenAttrLevelModel = new TimeGenAttrLevelModel();
                List<TimeGenAttribute> levelattr = timeGenLevel.getAttributes();
                timeGenAttrLevelModel.setRowList(levelattr);
                timeGenAttrLevelModel.setLevelType(timeGenLevel.getType());
                timeGenAttrLevelModel.setFormats(timeGenLevel.getFormats());
                break;
            }
        }
        // setModel rebuilds the columns, so the renderer, the format editor and the hidden type
        // column must all be set up again each time.
        attrsTable.setModel(timeGenAttrLevelModel);
        attrsTable.getColumnModel().getColumn(timeGenAttrLevelModel.SELECTED_COLUMN).setCellRenderer(new TimeGenTableCheckBoxCellRenderer());
        attrsTable.getColumnModel().getColumn(timeGenAttrLevelModel.FORMAT_COLUMN).setCellEditor(new myAttrFormatCellEditor());
        
        //hide the attribute type column in the standard UI
        TableColumn column = attrsTable.getColumnModel().getColumn(timeGenAttrLevelModel.ATTRIBUTE_TYPE_COLUMN);
        if (!isCreateTimeDimAndHierarchy)
        {
            column.setMinWidth(0);
            column.setMaxWidth(0);
        }
        
        timeGenAttrLevelModel.setTable(attrsTable);
        timeGenAttrLevelModel.setEditable(true);
        attrsTable.repaint();
        attrTablePanel.repaint();
    }
    
    public void onEntry(TraversableContext context)
    {
        initializeData(context);
    }

    public void onExit(TraversableContext context) throws TraversalException
    {
        //save the current edit if any into model
        attrsTable.editingStopped(new ChangeEvent(this));
        // Committing the edit first means the last typed format is already in the attributes
        // before validation and the context update.
        validateFields(context);
        setContext(context);
    }
    
    public Object getExitTransition()
    {
        return "SUMMARY";
    }
    
    public void validateFields(TraversableContext context)
    {
    } 
    
    /**
     * Format column editor. It offers an editable combo box only for description-type attributes
     * on levels of type DAY, MONTH, QUARTER, HALF_YEAR, YEAR or TOP, with both checks ignoring
     * case.
     */
    class myAttrFormatCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        private JComboBox cboFormats;
        /**
         * Last value returned to the table; it starts as an empty string, so getCellEditorValue
         * returns "" before any combo box exists.
         */
        private String strFormat;
        
        public myAttrFormatCellEditor()
        {
            strFormat="";
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value, 
        boolean isSelected, int row, int column) 
        {
            
            String levelType = timeGenAttrLevelModel.getLevelType();
            // The type column is read through the model even when hidden; getValueAt turns a null
            // type into "", which matches none of the listed types.
            String levelAttrType = (String)timeGenAttrLevelModel.getValueAt(row,timeGenAttrLevelModel.ATTRIBUTE_TYPE_COLUMN);
            
            if((levelAttrType.equalsIgnoreCase("LONG_DESCRIPTION") ||
                levelAttrType.equalsIgnoreCase("SHORT_DESCRIPTION") ||
                levelAttrType.equalsIgnoreCase("DESCRIPTION")) &&
               (levelType.equalsIgnoreCase("DAY") ||
               levelType.equalsIgnoreCase("MONTH") ||
                levelType.equalsIgnoreCase("QUARTER") ||
               levelType.equalsIgnoreCase("HALF_YEAR") ||
               levelType.equalsIgnoreCase("YEAR") ||
               levelType.equalsIgnoreCase("TOP"))  ){
                    
                // A new combo box is built for every edit, filled with the current level's format
                // strings and preset to the cell's value. Because the box is editable, a value
                // that is not in the list still appears in the editor.
                cboFormats = new JComboBox();
                cboFormats.setName("cboFormats");
                cboFormats.removeAllItems();
                cboFormats.setEditable(true);
                for (Format format : timeGenAttrLevelModel.getFormats()) 
                {
                    cboFormats.addItem(format.getFormat());
                }
                
                String thisCellVal = (String)timeGenAttrLevelModel.getValueAt(row,table.convertColumnIndexToModel(column));
                cboFormats.setSelectedItem(thisCellVal);
                return cboFormats;
            }
            // Returning null makes JTable's editCellAt abandon the edit, so the format of any
            // other row cannot be changed here.
            return null;
        }    
        public Object getCellEditorValue() 
        {
            // Typed text wins when it is non-empty and differs from the selected item; otherwise
            // the selected item is used. For example, with item "A" selected and "B" typed, "B" is
            // returned and stored by the model's setValueAt.
            if(cboFormats != null)
            {
                String txtEntered = (String)cboFormats.getEditor().getItem();
                String selectedval = (String)cboFormats.getSelectedItem();
                if(txtEntered != null && txtEntered.length() > 0 && !txtEntered.equals(selectedval))
                    strFormat = txtEntered;
                else
                    strFormat = (String)cboFormats.getSelectedItem();
            }
            return strFormat;
        }    
    }
}
