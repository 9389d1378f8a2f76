/*
 * A modal Swing dialog that lets the user pick a table, view or synonym from a schema and returns
 * it as a "schema.name" string. showDialog creates an instance, keeps it in a static field and
 * blocks on setVisible until the dialog is disposed; the OK action stores the static result before
 * disposing, while Cancel disposes and leaves it null. The constructor must lay out the components
 * before populating them, because populating fills the schema combo box and may run a query that
 * reads the radio button group. Each search, and the optional initial load, runs a named query
 * picked by the checked radio button, with OWNER and OBJECT bind variables, and refills the list
 * model.
 */
package oracle.olap.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.util.Logger;
import oracle.ide.config.Preferences;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.preferences.OLAPAdvancedPreferenceSettings;

public class TableSelectionDialog extends JDialog implements SearchListener
{
 
  /**
   * Option keys. Callers put them in options to choose which radio buttons appear, each button
   * uses its key as its action command, and getQuery maps that key to a named query.
   */
  public static String TABLES = "TABLES";
  public static String VIEWS = "VIEWS";
  public static String SYNONYMS = "SYNONYMS";
  
  /**
   * Result handed from the OK action to showDialog. It is static so showDialog can still read it
   * after the instance is disposed, and it is reset to null at the start of each showDialog call.
   */
  private static Object value = null;
  private static TableSelectionDialog dialog;
  
  private JTextArea descriptionText;
  private JLabel objectTypeLabel;
  private JLabel schemaLabel;
  private JLabel filterLabel;
  private JComboBox schemaComboBox;
  private SearchField searchField;
  private JLabel availableSourcesLabel;
  private JList objectList;
  private JScrollPane objectScrollPane;
  private DefaultListModel objectModel;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  /**
   * Supplies the schema names and runs the named object queries.
   */
  private SourceMetadata connAccess;
  /**
   * Option keys that decide which radio buttons exist; buttons are always built in TABLES, VIEWS,
   * SYNONYMS order, whatever the order of this list.
   */
  private List<String> options;
  private Action okAction;
  private Action cancelAction;
  private Action helpAction;
  private JPanel panel;
  private ButtonGroup btnGroup;

  private HelpProvider helpProvider;
  Resources resources = new OLAPResources();

  /**
   * Returns "schema.object" after OK, or null after Cancel, Escape or closing the window.
   * setVisible blocks here because the constructor makes the dialog modal.
   */
  public static Object showDialog(Window parent, SourceMetadata connAccess, List<String> options,HelpProvider hp)
  {
    value = null;
    dialog = new TableSelectionDialog(parent, connAccess, options,hp);
    dialog.setVisible(true);
    return value;
  }

  private void setValue(Object newValue)
  {
    value = newValue;
  }
  
  public TableSelectionDialog(Window parent, SourceMetadata connAccess, List<String> options,HelpProvider hp )
  {
    super(parent);
    this.connAccess = connAccess;
    this.options = options;
    this.helpProvider = hp;
       
    // setup dialog
    setModal(true);
    setIconImage(OLAPImagesArb.getImage("TABLE_ICON"));

    // set size
    String sOS = System.getProperty("os.name");
    // On Windows the dialog gets 50 pixels more in each direction, so 400x370 instead of 350x320,
    // and the same values are used as the minimum size.
    final int inWidth = 350;
    final int inHeight = 320;

    if (sOS.startsWith("Windows"))
    {
      setSize(inWidth + 50, inHeight + 50);
      setMinimumSize(new Dimension(inWidth + 50, inHeight + 50));
    }
    else
    {
      setSize(inWidth, inHeight);
      setMinimumSize(new Dimension(inWidth, inHeight));
    }
    setLocationRelativeTo(parent);
    setTitle(resources.getString("SOURCE_SELECTION_DIALOG_TITLE"));

    layoutComponents();
    populateFields();
  }

  private void layoutComponents()
  {
      okAction = new AbstractAction()
      {

          // Builds the result from the selected schema and the selected list entry; with schema
          // "S" and entry "T" it stores "S.T". With nothing selected it shows a warning and keeps
          // the dialog open. The event argument is never read, so the double-click handler can
          // pass null.
          public void actionPerformed(ActionEvent e)
          {
              String schemaName = (String) schemaComboBox.getSelectedItem();
              String tableName = (String)objectList.getSelectedValue();
              if (tableName == null)
              {
                  JOptionPane.showMessageDialog(TableSelectionDialog.this, resources.getString("SOURCE_SELECTION_DIALOG_WARNING_SELECTION"), resources.getString("SOURCE_SELECTION_DIALOG_WARNING_MESSAGE"),
                                                JOptionPane.PLAIN_MESSAGE);
                  return;
              }
              else
              {
                  // Disposing ends the modal wait in showDialog after value is
                  // set. Cancel disposes without setting it.
                  setValue(schemaName+"."+tableName);
                  dispose();
                  return;
              }
          }
      };

    cancelAction =
        new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                dispose();
            }
        };
        
    helpAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                showHelp();
            }
        };


    String sDescription = resources.getString("TABLE_SELECTION_DIALOG_DESC");
    descriptionText = new JTextArea(sDescription);
    descriptionText.setEditable(false);
    // A null background makes the text area take its parent's background, so the read-only
    // description looks like a label.
    descriptionText.setBackground(null);
    descriptionText.setBorder(null);
    descriptionText.setLineWrap(true);
    descriptionText.setWrapStyleWord(true);

    objectTypeLabel = new JLabel(resources.getString("SOURCE_SELECTION_DIALOG_OBJECT_LABEL"));
    schemaLabel = new JLabel();
    schemaComboBox = new JComboBox();
    ResourceUtils.resLabel(schemaLabel, schemaComboBox, resources.getString("SOURCE_SELECTION_DIALOG_SCHEMA_LABEL"));
    filterLabel = new JLabel();
    searchField = new SearchField(SearchField.Style.FIND);
    // Lets an empty filter still start a search; fetchFilteredSourceResults turns empty text into
    // "%", which lists every object again.
    searchField.setAllowEmptySearch(true);
    searchField.addSearchListener(this);
    ResourceUtils.resLabel(filterLabel, searchField, resources.getString("SOURCE_SELECTION_DIALOG_FILTER_LABEL"));
    availableSourcesLabel = new JLabel(resources.getString("SOURCE_SELECTION_DIALOG_AVAILABLE_SOURCES"));
    objectList = new JList();
    objectList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                JList list = (JList)evt.getSource();
                // A double click acts as OK. If the click selected no entry, the OK action shows
                // the no-selection warning instead of closing.
                if (evt.getClickCount() == 2)
                {
                    okAction.actionPerformed(null);
                }
        
            }
        });

    okButton = new JButton();
    cancelButton = new JButton();
    helpButton = new JButton();

    // Single selection ensures getSelectedValue in the OK action refers to the one object the user
    // picked.
    objectList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    helpButton.setAction(helpAction);
    helpButton.setText(StringUtils.stripMnemonic(resources.getString("DIALOG_HELP_BUTTON_TEXT"))); 
    helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    okButton.setAction(okAction);
    okButton.setText(resources.getString("DIALOG_OK_BUTTON_TEXT"));
 
    cancelButton.setAction(cancelAction);
    cancelButton.setText(resources.getString("DIALOG_CANCEL_BUTTON_TEXT"));
    objectModel = new DefaultListModel();
    objectList.setModel(objectModel);
    objectScrollPane = new JScrollPane();
    objectScrollPane.getViewport().add(objectList);
    
    panel = new JPanel();
    getContentPane().add(panel);
    panel.setLayout(new GridBagLayout());
    
    // One constraints object is reused for every row, so settings not reassigned carry over. The
    // insets stay at label insets, and the anchor and fill set for one row stay in force until a
    // later row resets them. Rows are: 0 description, 1 object type and radio buttons, 2 schema, 3
    // filter, 4 list caption, 5 list, 6 buttons.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = UISettings.getLabelWeightX();
    c.insets = UISettings.getLabelInsets();
    c.gridwidth=3;
    panel.add(descriptionText, c);
    
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = UISettings.getLabelWeightX();
    c.insets = UISettings.getLabelInsets();
    c.gridwidth=1;
    panel.add(objectTypeLabel, c);
    
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 3;
    c.weightx = UISettings.getTextFieldWeightX();
    panel.add(addRadioButtons(), c);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.weightx = UISettings.getLabelWeightX();
    panel.add(schemaLabel, c);
    
    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 2;
    c.weightx = UISettings.getTextFieldWeightX();
    panel.add(schemaComboBox, c);
        
    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 1;
    c.weightx = UISettings.getLabelWeightX();
    panel.add(filterLabel, c);
        
    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth = 2;
    c.weightx = UISettings.getTextFieldWeightX();
    panel.add(searchField, c);
        
    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth=3;
    c.weightx = UISettings.getLabelWeightX();
    c.insets = UISettings.getLabelInsets();
    panel.add(availableSourcesLabel, c);
 
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 3;
    c.weightx = 0.0;
    c.weighty = 1.0;
    // weighty 1.0 gives the list any extra height when the dialog grows, and ipady adds 100 pixels
    // to its minimum height; both are reset before the button row.
    c.ipady = 100;
    c.insets = UISettings.getLabelInsets();
    panel.add(objectScrollPane, c);
    
    DialogButtonBar bottomPanel = new DialogButtonBar();
    bottomPanel.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    bottomPanel.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    bottomPanel.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    

    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.EAST;
    c.gridx = 0;
    // gridy is 5 here, so the increment puts the button bar on row 6, below the list.
    c.gridy++;
    c.gridwidth = 3;
    c.ipady = 0;
    c.weighty = 0.0;
    c.insets = new Insets(5,10,5,10);  // TOP, LEFT, BOTTOM, RIGHT
    panel.add(bottomPanel, c);    
    
    registerKeyboardActions();
  }

  private boolean defaultTableLoading()
  {
      boolean fTableLoading =
          OLAPAdvancedPreferenceSettings.getInstance(Preferences.getPreferences()).getEnableTableDefaultLoading();
      
      // Returns true when the preference is off. Wrapping the flag in a Boolean and unwrapping it
      // gives the same value as !fTableLoading.
      return !(new Boolean(fTableLoading).booleanValue());
  }
  
  private void populateFields()
  {
      try
      {
          // Any exception from listing schemas or from the initial query is logged, not thrown.
          // The combo box may then hold only some schemas, and the list stays empty.
          List<String> schemas = connAccess.getSchemas();
          Iterator<String> iter = schemas.iterator();
          while (iter.hasNext())
          {
              schemaComboBox.addItem(iter.next());
          }
          // Only load all the tables when no "enableTableDefaultLoading" is set in the olap preferences.
          if (this.defaultTableLoading())
          {
              // An empty filter becomes "%", so this loads every object of the first schema, of
              // the type of the preselected radio button.
              fetchFilteredSourceResults("");
          }
      }
      catch (Exception e)
      {
          Logger.severe(TableSelectionDialog.class, e);
      }
  }

    /**
     * xpos starts at 1 and grows only for created buttons. With only VIEWS and SYNONYMS requested,
     * VIEWS sits at column 1 and is the preselected button.
     */
    private JPanel addRadioButtons()
    {
     JPanel panel = new JPanel();
     int xpos = 1;  
     btnGroup = new ButtonGroup();
     GridBagConstraints c = new GridBagConstraints();
     if (options.contains(TABLES))
     {
         createRadioButton(panel, c, resources.getString("SELECTION_DIALOG_OPTIONS_TABLES"), TABLES, xpos);
         xpos++;    
     }
     if (options.contains(VIEWS))
     {
         createRadioButton(panel, c, resources.getString("SELECTION_DIALOG_OPTIONS_VIEWS"), VIEWS, xpos);  
         xpos++;
     }
     if (options.contains(SYNONYMS))
     {        
         createRadioButton(panel, c, resources.getString("SELECTION_DIALOG_OPTIONS_SYNONYMS"), SYNONYMS, xpos);
         xpos++;           
     }
     return panel;
    }
    
    
    private void createRadioButton(JPanel panel, GridBagConstraints c, String label,  String actionCommand, int xpos)
    {
        JRadioButton btn = new JRadioButton();
        btn.setActionCommand(actionCommand);
        btn.setText(StringUtils.stripMnemonic(label));
        btn.setMnemonic(StringUtils.getMnemonicKeyCode(label));       
        c.gridx = xpos;
        c.gridy = 0;
        c.gridwidth = 1;
        c.weightx = UISettings.getTextFieldWeightX();
        // The first button created is preselected, so the group has a selection before the first
        // fetch reads it.
        if (xpos == 1) btn.setSelected(true);
        btnGroup.add(btn);
        panel.add(btn,c);
    }
    
  /**
   * Returns null for a key other than the three constants; fetchFilteredSourceResults then leaves
   * the list untouched.
   */
  private String getQuery(String option)
  {
      String queryId = null;
      if (option.equals(TABLES))
      {
        queryId = "GET_TABLES_BY_NAME";
      }
      else if (option.equals(VIEWS))
      {
        queryId = "GET_VIEWS_BY_NAME";
      }
      else if (option.equals(SYNONYMS))
      {
          queryId = "GET_SYNONYMS_BY_NAME";
      }

      return queryId;
  }
  
  public void searchPerformed(SearchEvent e)
  {
      // The query runs synchronously on the calling thread, and the search progress is marked
      // finished only after the list has been refilled.
      fetchFilteredSourceResults(e.getSearchText());
      e.getSearchProgress().finish();
  }

  /**
   * Required by SearchListener; the field has no categories to react to.
   */
  public void searchCategoryChanged(SearchEvent e)
  {
  }
    
  /**
   * Runs only when the selected option maps to a query, a schema is selected and text is not null;
   * otherwise the current list is kept.
   */
  private void fetchFilteredSourceResults(String text)
  {
      ButtonModel selectedBtn = btnGroup.getSelection();
      String option = selectedBtn.getActionCommand();
      String queryId = getQuery(option);
      
      if (queryId != null)
      {
          String schemaName = (String)schemaComboBox.getSelectedItem();

          if (schemaName != null &&
              text  != null)
          {
              // Filter text becomes a LIKE-style pattern: "" becomes "%", "ord" becomes "ord%" (a
              // prefix match), and text that already has a "%", such as "%ord", is passed
              // unchanged.
              if (text.equals(""))
              {
                  text = "%";
              }
              else if (!text.contains("%"))
              {
                  text += "%";
              }

              Map bindVars = new HashMap();
              bindVars.put("OWNER", schemaName);
              bindVars.put("OBJECT", text);
              
              // The model is cleared only after the query returns, so an exception here leaves the
              // previous list showing.
              List list = connAccess.executeQueryByName(queryId,bindVars);
              
              objectModel.clear();
              // Each result row is a list of columns, and every column value of every row becomes
              // its own entry, each cast to String.
              for (Iterator i = list.iterator(); i.hasNext();)
              {
                  List row = (List)i.next();
                  for (Iterator r = row.iterator(); r.hasNext();)
                  {
                      objectModel.addElement((String)r.next());
                  }
              }
          }
      }
  }

    private void registerKeyboardActions()
    {

        // Bindings go on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys work
        // wherever the focus is inside the dialog.
        JComponent pane = getRootPane();
        
        // F1 for Help
        KeyStroke eventKeyStroke =
            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        pane.registerKeyboardAction(helpAction, eventKeyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // HELP key for Help
        eventKeyStroke =
            KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0);
        pane.registerKeyboardAction(helpAction, eventKeyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ENTER for Choose
        eventKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter runs the same OK action as the button and a double click, including the warning
        // when no object is selected.
        pane.registerKeyboardAction(okAction, eventKeyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // ESC for Cancel
        eventKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        pane.registerKeyboardAction(cancelAction, eventKeyStroke,
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
    private void showHelp()
    {
        // Opens the help topic for this dialog, using the main panel as the parent component.
        helpProvider.showHelp(panel,"olap_source_selection");
    }
}
