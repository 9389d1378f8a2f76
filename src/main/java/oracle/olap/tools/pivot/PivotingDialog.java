/*
 * Modal dialog that lets the user pick a source object, tick which of its columns become measures,
 * and preview generated SQL: a statement that creates a fact view and, optionally, a script that
 * drops, creates, fills and commits a measure dimension table. The search action opens a selection
 * dialog, and populateColumsTable loads the chosen columns into the table model and into a
 * parallel ColumnProperty list that is handed to the MeasureDimension. Checkbox edits reach
 * tableChanged, which updates the matching ColumnProperty and regenerates both SQL texts; edits to
 * the two name fields regenerate their own script. After the dialog returns, the caller reads
 * isCancel, getViewName, getTableName and createMeasureDimTable.
 */
package oracle.olap.tools.pivot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.util.Logger;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.util.ColumnSelectionDialog;
import oracle.olap.util.SourceMetadata;
import oracle.olap.util.UISettings;

/**
 * Row i of m_columnsTableModel and element i of m_columnList describe the same column;
 * tableChanged relies on this to find the ColumnProperty to update.
 */
public class PivotingDialog extends JDialog implements TableModelListener
{

  private JTextArea                         m_descriptionText;
  private JLabel                            m_objectLabel;
  private JTextField                        m_objectTextField;
  private JButton                           m_searchButton;
  private JLabel                            m_pivotTableNameLabel;
  private JTextField                        m_pivotTableNameTextField;
  private JLabel                            m_measurePivotLabel;
  private JTextArea                         m_measurePivotTextArea;
  private JScrollPane                       m_measurePivotScrollPane;
  private JCheckBox                         m_createMeasureDimTableCheckBox;
  private JLabel                            m_tableNameLabel;
  private JTextField                        m_tableNameTextField;
  private JLabel                            m_measureTableLabel;
  private JLabel                            m_measureTableDescriptionLabel;
  private JTextArea                         m_measureTableTextArea;
  private JScrollPane                       m_measureTableScrollPane;
  private JTable                            m_columnsTable;
  private DefaultTableModel                 m_columnsTableModel;
  private JScrollPane                       m_columnsTableScrollPane;
  private JButton                           m_helpButton;
  private JPanel                            m_panel;
  /**
   * Model column indexes; they must match the order of the addColumn calls in populateColumsTable
   * and the cases in MyTableModel.isCellEditable.
   */
  final static int                          COL_INCLUDE         = 0;
  final static int                          COL_NAME            = 1;
  final static int                          COL_DATATYPE        = 2;
  private Action                            m_cancelAction;
  private Action                            m_createAction;
  private Action                            m_searchAction;
  private Action                            m_helpAction;
  /**
   * Stays true unless Create is pressed, so closing the window any other way reports a cancel.
   */
  private boolean                           m_cancel            = true;
  /**
   * Mirrors the checkbox; it is set by the checkbox listener and reset to false by
   * cleanDimensionTable.
   */
  private boolean                           m_createMeasureDimTable;
  private SourceMetadata                    m_conAccess;
  /**
   * Replaced on each successful populate, with one entry per table row in the same order; it is
   * null until a source has been loaded.
   */
  private List<ColumnProperty>              m_columnList;
  private MeasureDimension                  m_measureDimension;
  /**
   * Both this and m_objectSelected come from the last DatabaseObject in the selection, and both
   * stay null until a source is loaded.
   */
  private String                            m_schemaSelected;
  private String                            m_objectSelected;
  /**
   * Passed back to the selection dialog so it reopens showing the previous choice; it is null the
   * first time.
   */
  private List<DatabaseObject>              m_lastSelection     = null;

  private final HelpProvider                m_helpProvider;
  Resources                                 m_resources = new OLAPResources();

  /**
   * Stores the collaborators, makes the dialog modal, sizes it by platform (Windows 450x650 with a
   * 420x650 minimum, otherwise 470x600 for both) and then builds the content.
   */
  public PivotingDialog(Frame owner, SourceMetadata sourceAccess, MeasureDimension dimension, HelpProvider helpProvider)
  {
    super(owner);
    m_conAccess = sourceAccess;
    m_measureDimension = dimension;
    m_helpProvider = helpProvider;
    setTitle(m_resources.getString("PIVOT_TOOL_DIALOG_TITLE"));
    setModal(true);

   
    // Picks the size from the os.name system property; any name not starting with "Windows" takes
    // the second size.
    if (System.getProperty("os.name").startsWith("Windows"))
    {
      setSize(450, 650);
      setMinimumSize(new Dimension(420, 650));
    }
    else
    {
      setSize(470, 600);
      setMinimumSize(new Dimension(470, 600));
    }
    setLocationRelativeTo(owner);
    init();
  }

  /**
   * Returns the selection dialog's result, or null when the schema query throws or returns no
   * schemas; a SQLException is logged, not rethrown. A non-null result is cast unchecked to a
   * DatabaseObject list and kept as m_lastSelection.
   */
  private Object displaySourceDialog()
  {
    List<String> roleTypes = new ArrayList<String>();
    List<String>  schemas = null;
    Object result = null;
    roleTypes.add(ColumnSelectionDialog.TABLES);
    roleTypes.add(ColumnSelectionDialog.VIEWS);
    roleTypes.add(ColumnSelectionDialog.SYNONYMS);
    try
    {
      schemas = m_conAccess.getSchemas();
    }
    catch (SQLException e)
    {
      Logger.severe(PivotingDialog.class, e);
    }
    
    // open the selection dialog on the first schema
    if(schemas != null && schemas.size() > 0)
    {
      // The first schema returned by getSchemas is the one the selection dialog opens on.
      result  =ColumnSelectionDialog.showDialog(this, m_conAccess, m_lastSelection ,schemas.get(0), null, null, true, m_helpProvider);
      m_lastSelection = (List<DatabaseObject>)result;
    }
    
    return result;
  }

  @SuppressWarnings("serial")
  private void init()
  {
    // MyTableModel leaves only the include column editable.
    m_columnsTableModel = new MyTableModel();
    m_columnsTable = new JTable(m_columnsTableModel);
    m_columnsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);   
    m_columnsTable.setCellSelectionEnabled(true); 
    

    // Create hides the dialog without disposing it, so the caller can still read the fields;
    // m_cancel is cleared first so isCancel reports false.
    m_createAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        m_cancel = false;

        setVisible(false);
      }
    };

    // Cancel, also bound to Escape, sets m_cancel and disposes the dialog.
    m_cancelAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        m_cancel = true;

        dispose();
      }
    };

    // Only a List result repopulates the table; null, from a cancelled search or no schemas,
    // leaves the current contents.
    m_searchAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        Object result = displaySourceDialog();
        if(result instanceof List)
          populateColumsTable((List<DatabaseObject>)result);
      }
    };

    m_helpAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent ae)
      {
        showHelp();
      }
    };

    String desc = m_resources.getString("PIVOT_TOOL_DIALOG_DESCRIPTION");
    m_descriptionText = new JTextArea(desc);
    m_descriptionText.setEditable(false);
    m_descriptionText.setBackground(null);
    m_descriptionText.setBorder(null);
    m_descriptionText.setLineWrap(true);
    m_descriptionText.setWrapStyleWord(true);


    m_objectLabel = new JLabel(m_resources.getString("PIVOT_TOOL_DIALOG_OBJECT") + " ");
    
    m_objectTextField = new JTextField();
    m_objectTextField.setEditable(false);
    
    m_searchButton = new JButton();
    m_searchButton.setAction(m_searchAction);
    m_searchButton.setText(m_resources.getString("PIVOT_TOOL_DIALOG_SEARCH_BUTTON")); 
    // The label is shown with its mnemonic marker stripped; the key itself is derived from the
    // OLAPArb string for the same key.
    m_searchButton.setText(StringUtils.stripMnemonic(m_resources
        .getString("PIVOT_TOOL_DIALOG_SEARCH_BUTTON")));
    m_searchButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb
        .get("PIVOT_TOOL_DIALOG_SEARCH_BUTTON")));
    m_searchButton.setToolTipText(m_resources.getString("PIVOT_TOOL_DIALOG_SEARCH_BUTTON_TOOLTIP"));
    
    m_pivotTableNameLabel = new JLabel(m_resources.getString("PIVOT_TOOL_DIALOG_FACT_VIEW_NAME") + " ");

    m_pivotTableNameTextField = new JTextField();
    
    m_measureTableDescriptionLabel = new JLabel(m_resources.getString("PIVOT_TOOL_DIALOG_SELECT_COLUMNS"), SwingConstants.LEFT);
    
    m_measurePivotLabel = new JLabel(m_resources.getString("PIVOT_TOOL_DIALOG_FACT_VIEW_SQL") + " ");

    m_measurePivotTextArea = new JTextArea();
    m_measurePivotTextArea.setEditable(false);
    m_measurePivotTextArea.setVisible(true);
    
    m_createMeasureDimTableCheckBox = new JCheckBox(m_resources.getString("PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE")); 
    
    m_tableNameLabel = new JLabel(m_resources.getString("PIVOT_TOOL_DIALOG_TABLE") + " ");
    
    m_tableNameTextField = new JTextField();

    m_measureTableLabel = new JLabel(m_resources.getString("PIVOT_TOOL_DIALOG_MEASURE_DIM_SQL") + " ");

    m_measureTableTextArea = new JTextArea();
    m_measureTableTextArea.setEditable(false);
    m_measureTableTextArea.setVisible(true);
    
    JButton createButton = new JButton();
    JButton cancelButton = new JButton();
    cancelButton.setAction(m_cancelAction);
    cancelButton.setText(m_resources.getString("PIVOT_TOOL_DIALOG_CANCEL_BUTTON")); 
    createButton.setAction(m_createAction);
    createButton.setText(m_resources.getString("PIVOT_TOOL_DIALOG_CREATE_BUTTON")); 
    
    m_helpButton = new JButton();
    m_helpButton.setVisible(true);
    m_helpButton.setAction(m_helpAction);
    m_helpButton.setText(StringUtils.stripMnemonic(m_resources
        .getString("DIALOG_HELP_BUTTON_TEXT")));
    m_helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb
        .get("DIALOG_HELP_BUTTON_TEXT")));
    
    m_panel = new JPanel();
    getContentPane().add(m_panel);

    m_panel.setLayout(new GridBagLayout());
    // One GridBagConstraints object is reused for every component, so settings such as anchor,
    // ipady and insets carry over to the next block unless that block resets them.
    GridBagConstraints gc = new GridBagConstraints();

    // description    
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.insets = new Insets(5, 5, 5, 5);
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    // A gridwidth of 6 spans all six grid columns, 0 to 5.
    gc.gridwidth = 6;
    m_panel.add(m_descriptionText, gc);
    
    // object label
    gc.anchor = GridBagConstraints.LINE_START;          
    gc.ipady = 0; 
    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = 1;
    gc.insets = UISettings.getLabelInsets();
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    m_panel.add(m_objectLabel, gc);

    // object text field
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridx = 1;
    gc.gridy = 1;
    // The field spans columns 1 to 4, leaving column 5 for the search button on the same row.
    gc.gridwidth = 4;
    gc.insets = new Insets(5, 0, 5, 5);
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    m_panel.add(m_objectTextField, gc);

    // search button
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.EAST;
    gc.gridx = 5;
    gc.gridy = 1;
    gc.gridwidth = 1;
    gc.weightx = 0.0;
    gc.insets = new Insets(5, 0, 5, 5);
    m_panel.add(m_searchButton, gc);  
    
    // pivot table name label 
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.LINE_START;            
    gc.gridx = 0;
    gc.gridy = 3;
    gc.gridwidth = 1;
    gc.insets = UISettings.getLabelInsets();
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    m_panel.add(m_pivotTableNameLabel, gc);

    // pivot table name text field
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridx = 1;
    gc.gridy = 3;
    gc.gridwidth = 4;
    gc.insets = new Insets(5, 0, 5, 5);
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    m_panel.add(m_pivotTableNameTextField, gc);

    // measure description
    gc.fill = GridBagConstraints.HORIZONTAL;         
    gc.gridx = 0;
    gc.gridy = 4;
    gc.gridwidth = 5;
    gc.insets = UISettings.getLabelInsets();
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    m_panel.add(m_measureTableDescriptionLabel, gc);
    
    // measure columns table
    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = 6;  
    gc.gridx = 0;
    gc.gridy = 5;
    // ipady 80 adds 80 pixels to the table's minimum height; later blocks reset ipady to 0 or
    // another value.
    gc.ipady = 80; 
    gc.insets = new Insets(5, 5, 5, 5);
    gc.weightx = 0.0;
    // The table, the fact view text area and the dimension SQL area each have a weighty of 1.0, so
    // they share extra vertical space equally.
    gc.weighty = 1.0;
    m_columnsTableScrollPane = new JScrollPane();
    m_columnsTableScrollPane.getViewport().add(m_columnsTable);
    m_panel.add(m_columnsTableScrollPane, gc);    

    // measure pivot label
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.ipady = 0; 
    gc.gridx = 0;
    gc.gridy = 6;
    gc.insets = UISettings.getLabelInsets();
    gc.weightx = UISettings.getLabelWeightX();
    gc.weighty = 0.0;
    m_panel.add(m_measurePivotLabel, gc);
           
    // measure pivot text area
    gc.fill = GridBagConstraints.BOTH;
    // The fact view SQL area gets 40 extra pixels of height, half of what the table and the
    // dimension SQL area get.
    gc.ipady = 40; 
    gc.gridwidth = 6;  
    gc.gridx = 0;
    gc.gridy = 7;
    gc.insets = new Insets(5, 5, 5, 5);
    gc.weightx = 0.0;
    gc.weighty = 1.0;
    m_measurePivotScrollPane = new JScrollPane();
    m_measurePivotScrollPane.getViewport().add(m_measurePivotTextArea);
    m_panel.add(m_measurePivotScrollPane, gc);
    
    // measure table check box
    gc.fill = GridBagConstraints.NONE;
    gc.ipady = 0;
    // The checkbox takes columns 0 to 2, the table-name label column 3, and the name field columns
    // 4 and 5, all on row 8.
    gc.gridwidth = 3;  
    gc.gridx = 0;
    gc.gridy = 8;
    gc.insets = new Insets(5, 5, 5, 5);
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    m_panel.add(m_createMeasureDimTableCheckBox, gc);

    // measure table name label 
    gc.fill = GridBagConstraints.NONE;
    gc.ipady = 0; 
    gc.gridx = 3;
    gc.gridy = 8;
    gc.gridwidth = 1;
    gc.insets = UISettings.getLabelInsets();
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    m_panel.add(m_tableNameLabel, gc);

    // measure table name text field 
    gc.fill = GridBagConstraints.HORIZONTAL; 
    gc.anchor = GridBagConstraints.LINE_START;            
    gc.ipady = 0; 
    gc.gridwidth = 2;  
    gc.gridx = 4;
    gc.gridy = 8;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(5, 0, 5, 5);
    m_panel.add(m_tableNameTextField, gc);
    
    // measure table statement
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.ipady = 0; 
    gc.gridwidth = 2;  
    gc.gridx = 0;
    gc.gridy = 9;
    gc.insets = UISettings.getLabelInsets();
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    m_panel.add(m_measureTableLabel, gc);  
    
    // measure table text area
    gc.fill = GridBagConstraints.BOTH;
    gc.ipady = 80; 
    gc.gridwidth = 6;  
    gc.gridx = 0;
    gc.gridy = 10;
    gc.insets = new Insets(5, 5, 5, 5);
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    m_measureTableScrollPane = new JScrollPane();
    m_measureTableScrollPane.getViewport().add(m_measureTableTextArea);
    m_panel.add(m_measureTableScrollPane, gc);

    // The button bar places Create, Cancel and Help in their standard slots across row 11.
    DialogButtonBar bbar = new DialogButtonBar();
    bbar.add(createButton, DialogButtonBar.CONSTRAINT_APPLY);
    bbar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    bbar.add(m_helpButton, DialogButtonBar.CONSTRAINT_HELP);
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.EAST;
    gc.ipady = 0;
    gc.gridy = 11;
    gc.gridx = 0;
    gc.gridwidth = 6;
    gc.insets = UISettings.getPanelInsets();
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    
    m_panel.add(bbar, gc);

    // disable the measure dimension table text fields
    setEnableMeasureDimensionTable(m_createMeasureDimTableCheckBox.isSelected());

    // Registers F1, Help and Escape on the root pane.
    registerKeyboardActions();

    // Any edit to the view name regenerates the fact view SQL; when no columns are selected, this
    // also clears both SQL areas.
    m_pivotTableNameTextField.getDocument().addDocumentListener(new DocumentListener()
    {
      private void changed()
      {
        updateMeasureDimDmlSql();
      }
      
      public void changedUpdate(DocumentEvent event)
      {
        changed();
      }

      public void insertUpdate(DocumentEvent event)
      {
        changed();
      }
      
      public void removeUpdate(DocumentEvent event)
      {
        changed();
      }
    });
    
    // JCheckBox fires action events only on user clicks or doClick, so programmatic setSelected
    // calls do not reach this listener.
    m_createMeasureDimTableCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
          boolean c = m_createMeasureDimTableCheckBox.isSelected();
          setEnableMeasureDimensionTable(c);
          m_createMeasureDimTable = c;
      }
    });
    
    // Edits to the dimension table name regenerate the dimension script.
    // setEnableMeasureDimensionTable also changes this text, which fires this listener.
    m_tableNameTextField.getDocument().addDocumentListener(new DocumentListener()
    {
      private void changed()
      {
        updateMeasureDimensionSQL();
      }
      
      public void changedUpdate(DocumentEvent event)
      {
        changed();
      }

      public void insertUpdate(DocumentEvent event)
      {
        changed();
      }
      
      public void removeUpdate(DocumentEvent event)
      {
        changed();
      }
    });

  }
  /**
   * Returns the checkbox state recorded by its listener; it is reset to false whenever a new
   * source is loaded.
   */
  public boolean createMeasureDimTable()
  {
    return m_createMeasureDimTable;
  }  
  
  /**
   * The methods enable or disable the fields on the measure dimension table part of the dialog.
   * @param b true enables the fields and false disables  
   */
  private void setEnableMeasureDimensionTable(boolean b)
  {    
    m_tableNameTextField.setEnabled(b);    
    // Enabling fills a default name only when the field is empty, so a name the user typed is
    // kept. The default is built from m_objectSelected, which is null until a source has been
    // loaded.
    if(b && m_tableNameTextField.getText().equals(""))
    {
      m_tableNameTextField.setText(PivotUtils.getDefaultTableName(m_objectSelected));
    }
    else if(!b)
    {
      // Disabling clears both the name and the script; the name change re-enters
      // updateMeasureDimensionSQL through the document listener.
      m_tableNameTextField.setText("");
      m_measureTableTextArea.setText("");
    }
    m_measureTableTextArea.setEnabled(b);
  }
  /**
   * Method will update the SQL statements for the measure dimension
   */
  private void updateMeasureDimensionSQL()
  {    
    // Regenerates only when the table name, the view name and at least one selected column are all
    // present. If a name is empty but columns are selected, the previous script text stays.
    if(!m_tableNameTextField.getText().equals("")  &&   
        !m_pivotTableNameTextField.getText().equals("") &&
          m_measureDimension.getSelectedColumns().size() > 0) 
    {                                
        // The table name is pushed into the measure dimension first so the drop, create and insert
        // statements use it. The script is their concatenation followed by "commit;".
        m_measureDimension.setDimensionTableName(m_tableNameTextField.getText());
        String ct = m_measureDimension.getDropDimensionTableSql();
        ct += m_measureDimension.getCreateDimensionTableSql();      
        ct += m_measureDimension.getInsertMeasureColumnSql();      
        ct += "commit;";
        m_measureTableTextArea.setText(ct); 
    }
    else
    {
      if(m_measureDimension.getSelectedColumns().size() == 0)
      {
        m_measureTableTextArea.setText("");
      }
    }
  }
    
    
  /**
   * Rebuilds the table from the selected objects. The model listener is detached while rows and
   * columns are reset, so these changes do not reach tableChanged, and it is re-attached
   * afterward.
   */
  private void populateColumsTable(List<DatabaseObject> list)
  {
      m_columnsTableModel.removeTableModelListener(this);  
      m_columnsTableModel.setRowCount(0);
      // Clearing and re-adding the columns makes JTable rebuild its TableColumns by default, so
      // the checkbox editor and renderer must be installed on column 0 again after each rebuild.
      m_columnsTableModel.setColumnCount(0);
      m_columnsTableModel.addColumn(m_resources.getString("PIVOT_TOOL_DIALOG_MEASURE_COLUMN"));
      m_columnsTableModel.addColumn(m_resources.getString("PIVOT_TOOL_DIALOG_COLUMN_NAME"));
      m_columnsTableModel.addColumn(m_resources.getString("PIVOT_TOOL_DIALOG_DATA_TYPE"));      
      
      TableColumn tc1 = m_columnsTable.getColumnModel().getColumn(0);   
      tc1.setCellEditor(new CheckBoxCellEditor());
      tc1.setCellRenderer(new CWCheckBoxRenderer());    
      
      // With a null list the table keeps only its headers, and m_columnList and the measure
      // dimension's columns are left unchanged.
      if(list != null)
      {
      m_columnList = new ArrayList<ColumnProperty>();
      // Rows from every object accumulate in one list, so two tables with 3 and 4 columns give 7
      // rows; the object field, name and schema end up as the last object's.
      for(DatabaseObject db:list)
      {
        //components
        m_objectTextField.setText( db.getSchemaName() +"."+ db.getName());     
              
        //get selected object name
        m_objectSelected = db.getName();
        m_schemaSelected = db.getSchemaName();
        // column name
        for(Column column:db.getColumns())
        {                
          // Each row array has one slot per model column (three), filled by COL_* index.
          Object []row = new Object[m_columnsTableModel.getColumnCount() ];
          
          // Every column starts excluded, so all checkboxes start cleared.
          ColumnProperty columnProp = new ColumnProperty(column.getName(), column.getDataType(), false);            
         
          row[COL_NAME] = columnProp.getName();
          row[COL_DATATYPE] = columnProp.getDataType();             
          row[COL_INCLUDE] = columnProp.isIncluded();              
                
            m_columnsTableModel.addRow(row);    
                
            m_columnList.add(columnProp);
        }
      }
      // The measure dimension receives the same ColumnProperty objects that later checkbox edits
      // update in place.
      m_measureDimension.setColumns(m_columnList); //store list in object
    }
    // Re-attached even when the list was null, so later edits are still tracked.
    m_columnsTableModel.addTableModelListener(this);    
    
    //populate default view name
    if(!m_objectTextField.getText().equals(""))
      m_pivotTableNameTextField.setText(PivotUtils.getDefaultViewName(m_objectSelected));

    // clean up the measure dimension table part of the dialog
    cleanDimensionTable();    
  }

  /**
   * A first row of -1 marks a header or structure change and is ignored; only UPDATE events from
   * the columns model are acted on.
   */
  public void tableChanged(TableModelEvent te)
  {
    int row = te.getFirstRow();
    int col = te.getColumn();

    if (row == -1)
    {
      return;
    }

    if (te.getSource() == m_columnsTableModel)
    {
      if (te.getType() == TableModelEvent.UPDATE)
      {
        updateColumnTableModelFromCell(row, col);
      }
    }
  }

  /**
   * Reads the new cell value, applies it to the ColumnProperty at the same index, and regenerates
   * both scripts. A row past the end of m_columnList returns before any regeneration.
   */
  private void updateColumnTableModelFromCell(int row, int col)
  {
    Object value = m_columnsTable.getValueAt(row, col);
    ColumnProperty columnProp;

    if(row > m_columnList.size() - 1)
      return;
    
    columnProp = m_columnList.get(row);    

    // Only the include column changes a ColumnProperty; other columns are read-only in
    // MyTableModel, and both scripts are still regenerated.
    switch(col)
    {
      case COL_INCLUDE:
      {
        m_columnsTableModel.removeTableModelListener(this);
        if (value instanceof Boolean)
        {
            columnProp.setIncluded(((Boolean) value).booleanValue());
        }
        m_columnsTableModel.addTableModelListener(this);
        break;
      }
    }
    // The fact view SQL is rebuilt first and then the dimension script, so a single click
    // refreshes both areas.
    updateMeasureDimDmlSql();     
    updateMeasureDimensionSQL();
  }
  
  /**
   * When a view name is set and at least one column is selected, this pushes the schema, the view
   * name and the source object name into the measure dimension and shows its create-view SQL. With
   * no selected columns it clears both SQL areas.
   */
  private void updateMeasureDimDmlSql()
  {
    if(!m_pivotTableNameTextField.getText().equals("") &&
          m_measureDimension.getSelectedColumns().size() > 0)
    {                
        m_measureDimension.setSchemaName(m_schemaSelected);
        m_measureDimension.setFactViewName(m_pivotTableNameTextField.getText());
        m_measureDimension.setFactTableName(m_objectSelected);
        
        String cs =  m_measureDimension.getCreateFactViewSql();
      
        m_measurePivotTextArea.setText(cs);
    }
    else
    {
      if(m_measureDimension.getSelectedColumns().size() == 0)
      {
        m_measurePivotTextArea.setText("");
        m_measureTableTextArea.setText("");        
      }
    }
    // Scrolls both areas back to the top so the start of the SQL is visible after a change.
    m_measurePivotTextArea.setCaretPosition(0);
    m_measureTableTextArea.setCaretPosition(0);
    
  }

  /**
   * Resets the whole dimension-table section for a new source. The flag is cleared explicitly
   * because setSelected does not fire the checkbox listener.
   */
  private void cleanDimensionTable()
  {
    m_createMeasureDimTableCheckBox.setSelected(false);
    m_createMeasureDimTable = false;
    m_tableNameTextField.setText("");
    m_measureTableTextArea.setText(""); 

    setEnableMeasureDimensionTable(false);  
  }
  /**
   * True unless Create was pressed.
   */
  public boolean isCancel()
  {
    return m_cancel;
  }    
  
  /**
   * Returns the view name as typed; it may be empty.
   */
  public String getViewName()
  {      
    return m_pivotTableNameTextField.getText(); 
  }

  /**
   * Returns the table name as typed; it is empty whenever the checkbox is cleared, because
   * disabling the section clears the field.
   */
  public String getTableName()
  {      
    return m_tableNameTextField.getText(); 
  }    

  /**
   * The bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they work wherever focus is inside the
   * dialog.
   */
  private void registerKeyboardActions()
  {
    JComponent component = getRootPane();
    component.registerKeyboardAction(m_helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    component.registerKeyboardAction(m_helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    component.registerKeyboardAction(m_cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  private void showHelp()
  {
    // The second argument is the help topic id passed to the help provider.
    m_helpProvider.showHelp(m_panel, "olap_create_fact_view_with_measure_dimension");
  }

  /**
   * Returns true for any column other than COL_NAME and COL_DATATYPE, which leaves only
   * COL_INCLUDE editable.
   */
  class MyTableModel extends DefaultTableModel
  {
    public boolean isCellEditable(int row, int col)
    {
      switch (col)
      {
        case COL_NAME:
          return false;
        case COL_DATATYPE:
          return false;
        default:
          return true;
      }
    }

  }
  
  /**
   * Edits the include column with one shared checkbox; a click stops editing at once, so a single
   * click commits the value and fires the UPDATE event handled in tableChanged.
   */
  class CheckBoxCellEditor  extends AbstractCellEditor
                            implements TableCellEditor
  {
     protected JCheckBox checkBox = new JCheckBox();
   
     public CheckBoxCellEditor() 
     {     
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setBackground(Color.white);
        checkBox.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
            {
              stopCellEditing();
            }
           
        });
    }
    
    // public CellEditor methods

    /**
     * Returns the check box set to the cell's value.
     **/
    public Component getTableCellEditorComponent(
        JTable table, 
        Object value, 
        boolean isSelected, 
        int i1, 
        int i2)
    {
      // A null cell value shows as unchecked.
      boolean v = false;
      if (value!=null)
          v =  ( ( Boolean ) value).booleanValue();
      checkBox.setSelected(v);
      return checkBox;
    }

    /**
     * Forward the editor's return value.
     **/
    public Object getCellEditorValue()
    {
      // Autoboxed to a Boolean, which becomes the new cell value in the model.
      return checkBox.isSelected();
    }
  } 
  
    /**
     * Paints Boolean cells with this one checkbox instance. It is disabled where the cell is not
     * editable, and its colors follow the table's selection colors.
     */
    class CWCheckBoxRenderer extends JCheckBox implements TableCellRenderer
    {
      Border border = new EmptyBorder(1,2,1,2);

      public CWCheckBoxRenderer()
      {  
        // Opaque so the background set for selected and unselected rows is painted.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
      }

      public Component getTableCellRendererComponent(
              JTable table, 
              Object value,
              boolean isSelected, 
              boolean hasFocus, 
              int i1, 
              int i2)
      {
        if (value instanceof Boolean)
        {
          setSelected(((Boolean)value).booleanValue());
          setEnabled(table.isCellEditable(i1,i2)); //set color to disabled if read only          	  

          if (isSelected)
          {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
          } else
          {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
          }

          return this;
        }
        else
          return null;
      }
    }
  
}
