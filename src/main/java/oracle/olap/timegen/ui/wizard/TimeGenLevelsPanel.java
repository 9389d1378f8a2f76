package oracle.olap.timegen.ui.wizard;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;

/**
 * Panel used to get actual columns used for time levels and hierarchy.
 */
public class TimeGenLevelsPanel extends TimeGenWizardPanel
{
   // Fields used to populate wizard context
   private TimeGenLevelModel timeGenLevelModel = new TimeGenLevelModel();

   // UI elements
   private GenericTable levelsTable; // table used to populate UI
   /**
    * Set from SHOW_CREATE_DIMENSION_UI on each entry. When false, the hierarchy column is
    * collapsed to zero width.
    */
   private boolean isCreateTimeDimAndHierarchy;

   /**
    * Installed on the column name column (index 2) only, so its column == 2 checks always hold
    * while it is editing.
    */
   private TimeGenLevelsPanel.MyCellEditor myCellEditor;

   // utility objects
   private DBObjectProvider prov;

   //**************************************************************************//
   // Constructors
   //**************************************************************************//

   /**
    * Constructor
    */
   public TimeGenLevelsPanel()
   {
      super();
      initUI();
   }

   /**
    * Builds the UI for this panel
    */
   private void initUI()
   {
      setLayout(new GridBagLayout());

      // build the label
      MultiLineLabel label = new MultiLineLabel();

      label.setTextWrapper(WordWrapper.getTextWrapper());
      label.setText(OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_INSTRUCTION"));

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.0;

      add(label,gridBagConstraints);

      // build the levels panel
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy++;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridheight = 9;
      add(getLevelsPanel(),gridBagConstraints);
   }

   /**
    * Creates and initializes a panel holding the levels table with the level
    * names, column names and hierarchy indicator.
    * 
    * @return JPanel containing initialized levels definition panel
    */
   private JPanel getLevelsPanel()
   {
      JPanel levelsPanel = new JPanel();
      levelsPanel.setName("levelsPanel");
      levelsPanel.setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridy++;

      // The column indexes 2 and 3 used below depend on the column order of TimeGenLevelModel.
      levelsTable = new GenericTable(timeGenLevelModel);
      levelsTable.setName("levelsTable");

      myCellEditor = new MyCellEditor();

      TableColumnModel colModel = levelsTable.getColumnModel();

      // column name column
      colModel.getColumn(2).setCellEditor(myCellEditor);

      // hierarchy column
      colModel.getColumn(3).setCellRenderer(
         new TimeGenTableCheckBoxCellRenderer());


      timeGenLevelModel.setTable(levelsTable);
      timeGenLevelModel.setEditable(true);

      JScrollPane scrollPane = new JScrollPane(levelsTable);
      scrollPane.setName("tablePane");
      levelsPanel.add(scrollPane,gridBagConstraints);

      return levelsPanel;
   }

   //**************************************************************************//
   // Context and initialization methods
   //**************************************************************************//

   /**
    * Initializes the UI with values from the context.
    * 
    * @param context
    */
   public void initializeData(TraversableContext context)
   {
      // prov must be set before any cell edit is committed, because MyCellEditor validates names
      // through it. onEntry sets it before the user can edit.
      prov = (DBObjectProvider) context.get("DBOBJECTPROVIDER");
      List levels = (List) context.get("LEVELS");
      // Unboxing requires the context to hold a Boolean under this key; a missing value throws
      // NullPointerException.
      isCreateTimeDimAndHierarchy = ((Boolean)context.get("SHOW_CREATE_DIMENSION_UI")).booleanValue(); 
      Boolean isCreateHierarchyBool = (Boolean)context.get("CREATE_DIMENSION");

      timeGenLevelModel.setIsCreateHierarchy(isCreateHierarchyBool);
      timeGenLevelModel.setRowList(levels);

      TableColumnModel colModel = levelsTable.getColumnModel();
      TableColumn hierarchyColumn = colModel.getColumn(3);
      // hide the hierarchy column when no dimension UI is shown
      if (!isCreateTimeDimAndHierarchy)
      {
         // The minimum must drop first. TableColumn keeps maxWidth at least minWidth, so setting
         // the max to 0 alone would leave the column visible. The column stays in the model and is
         // only hidden.
         hierarchyColumn.setMinWidth(0);
         hierarchyColumn.setMaxWidth(0);  
      } 
   }

   /**
    * Sets data entered on this panel back into the context.
    * 
    * @param context
    */
   public void setContext(TraversableContext context)
   {
      List levelList = timeGenLevelModel.getRowList();
      // Writes the same list back under LEVELS, so later steps see the edited names.
      context.put("LEVELS",levelList);
   }

   //**************************************************************************//
   // TimeGenWizardPanel support
   //**************************************************************************//

   /**
    * This method may be used to perform any initialization upon panel entry.
    * 
    * @param context
    */
   public void onEntry(TraversableContext context)
   {
      initializeData(context);
   }

   /**
    * This method is used before panel exit to perform any validation necessary.
    * 
    * @param context
    * @throws TraversalException
    */
   public void onExit(TraversableContext context)throws TraversalException
   {
      // Validation runs before the context is written, so a TraversalException would leave LEVELS
      // unchanged.
      validateFields(context);
      setContext(context);
   }

   /**
    * Returns the step to go to after this panel.
    * 
    * @return the next step
    */
   public Object getExitTransition()
   {
      // Names the next wizard step.
      return "ATTRIBUTES";
   }

   /**
    * Called to validate the inputs before user is allowed to exit this panel.
    * 
    * @param context
    */
   public void validateFields(TraversableContext context)
   {
      // no validation of user inputs required
   }   

   //**************************************************************************//
   // Re-useable inner classes
   //**************************************************************************//

   class MyCellEditor
      extends AbstractCellEditor    // for JTable editing
      implements TableCellEditor
   {
      protected JTextField cellTextField = new JTextField();
      protected int row,column;

      /**
       * Constructor
       */
      public MyCellEditor()
      {
         super();

         // ka and dl are field initializers, and those run before the constructor body, so they
         // are non-null here.
         cellTextField.addKeyListener(ka);
         cellTextField.getDocument().addDocumentListener(dl);
      }

      protected KeyAdapter ka = new KeyAdapter() 
      {
         // Typed characters are filtered only in the column name column. stopCellEditing still
         // validates the whole name.
         public void keyTyped(KeyEvent ke)
         {
            // spaces, dots and quotes are not allowed in column names
            if((column == 2) && ((ke.getKeyChar() == ' ') ||
               (ke.getKeyChar() == '.') || (ke.getKeyChar() == '\"')))
            {
               // Consuming the event keeps the character out of the document.
               Toolkit.getDefaultToolkit().beep();
               ke.consume();
            }
            else if(ke.getKeyChar() == KeyEvent.VK_ESCAPE)
            {
               return;
            }
         }

         public void keyPressed(KeyEvent kpe) 
         {
         }
      };

      protected DocumentListener dl = new DocumentListener() 
      {
         public void common()
         {
            if(column == 2)
            {
               return;
            }
         }
         public void changedUpdate(DocumentEvent de)
         {
            common();
         }
         public void insertUpdate(DocumentEvent de)
         {
            common();
         }
         public void removeUpdate(DocumentEvent de)
         {
            common();
         }
      };

      /**
       * Returns the component to place into the TableCell being edited.
       * 
       */
      public Component getTableCellEditorComponent(JTable table, Object value,
         boolean isSelected, int row, int column)
      {
         // Remembered for the key filter and for stopCellEditing, which reads and checks this
         // cell.
         this.row = row;
         this.column = table.convertColumnIndexToModel(column);

         // The cell value must be a non-null String, or the cast or toUpperCase throws. For
         // example, "Month" is shown as "MONTH".
         String valueString = (String)value;

         //capitalize everything
         cellTextField.setText(valueString.toUpperCase());

         return cellTextField;
      }

      /**
       * Returns the value being edited
       */
      public Object getCellEditorValue()
      {
         return cellTextField.getText();
      }

      /**
       * Checks that the new entry is a valid and unique name. If so, stops
       * editing; otherwise shows an error and restores the old name.
       */
      public boolean stopCellEditing()
      {
         // Only the column name column needs name validation.
         if(column == 2)
         {
            String errorMsg = null;
             //create boolean to track if valid name is checked
            boolean isValidName = true;
            // Kept so it can be put back if the new name is rejected.
            String oldName = (String)timeGenLevelModel.getValueAt(row, column);
            String newName = cellTextField.getText().toUpperCase();

            //check for empty field
            if (newName == null || newName.length() == 0)
            {
               isValidName = false;
               errorMsg = OLAPArb.getString("TIME_GEN_WIZARD_LEVELS_STEP_LVL_ERROR_NAME_MISSING");
            }

            // validate the name as being safe
            else
            {  //new name is not empty - check if valid name
               try
               {
                  // A rejected name throws InvalidNameException, and its message becomes the error
                  // shown.
                  prov.validateName("LEVEL", newName);
              }
               catch(InvalidNameException ine)
               {
                  errorMsg = ine.getMessage();
                  isValidName = false;
               }
            }

            String internalName = null;
            // further, disallow name duplication
            if(isValidName)
            {
               //new name is valid - check for duplicates
               internalName = prov.getInternalName(newName);

               boolean found = false;
               for(int rowNum = 0,max = timeGenLevelModel.getRowCount();rowNum < max;rowNum++)
               {
                  // Every row must hold a non-null String in this column, or equalsIgnoreCase
                  // throws.
                  String val = (String) timeGenLevelModel.getValueAt(rowNum,column);
                  if (val.equalsIgnoreCase(internalName) && (rowNum != row))
                  {
                     found = true;
                     break;
                  }
               }
               if(found)
               {
                  errorMsg = OLAPArb.format("TIME_GEN_WIZARD_LEVELS_STEP_LVL_ERROR_DUPLICATE_NAME",internalName);
                  isValidName = false;
               }

            }
            //catch the invalid names
            if(!isValidName)
            {  //new name is invalid
               MessageDialog.error(Ide.getMainWindow(), errorMsg, OLAPArb.get("TIME_GEN_ERROR_DLG_TITLE"), 
                  null);
               // Returning false keeps the editor open, now showing the old name, so the model is
               // not updated.
               cellTextField.setText(oldName);  //return the old name

               return isValidName;
            }
            else
            {  //new name is valid - set it!
               // Stores the upper-cased text, so getCellEditorValue hands "MONTH" rather than
               // "month" to the table.
               cellTextField.setText(newName);
            }
         }
         // Other columns skip validation. The superclass notifies the table, which then stores
         // getCellEditorValue() in the model.
         return super.stopCellEditing();
      }
   }
}
