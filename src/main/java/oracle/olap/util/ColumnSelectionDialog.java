/*
 * Shows a modal shuttle dialog in which the user moves database tables, views and synonyms from a
 * browsable source tree into a chosen-objects tree, and hands back that chosen list. A caller sets
 * the default schema, object name, object type and single-selection flag, then calls init. init
 * builds both pickers from those values, seeds the right-hand tree with any earlier selection and
 * may expand the default nodes. setVisible(true) then blocks; OK copies the right-hand list into
 * value, while Cancel, Escape or closing the window leaves it null. Search text filters the
 * left-hand tree, and column lists are fetched on demand through SourceMetadata, with synonyms
 * first resolved by a named query.
 */
package oracle.olap.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.util.Logger;
import oracle.ide.config.Preferences;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.db.Synonym;
import oracle.olap.app.db.Table;
import oracle.olap.app.db.View;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.view.OtherUsersFolder;
import oracle.olap.db.view.SchemaNode;
import oracle.olap.db.view.SynonymNode;
import oracle.olap.db.view.TableNode;
import oracle.olap.db.view.ViewNode;
import oracle.olap.preferences.OLAPAdvancedPreferenceSettings;

/**
 * Acts as its own SearchListener, so search-field events arrive at searchPerformed and
 * searchCategoryChanged.
 */
public class ColumnSelectionDialog extends JDialog implements SearchListener {
  /**
   * Result handed back by getValue; only the OK action assigns it, so it stays null after Cancel,
   * Escape or closing the window.
   */
  private Object             value;
  private String             objectName;
  private String             objectType;
  private String             defaultSchema;
  /**
   * Read by layoutCompoments during construction and by initializeFromPicker inside init, so it
   * must be set before init to change the tree's selection mode.
   */
  private boolean            singleSelection;
  private JTextArea          descriptionText;
  private JLabel             filterLabel;
  private SearchField          searchField;
  private JButton            okButton;
  private JButton            cancelButton;
  private JButton            helpButton;
  private SourceMetadata     sourceMetadata;
  private Action             okAction;
  private Action             cancelAction;
  private Action             helpAction;
  /**
   * The from side holds selectionTree and the to side holds objectTree; both sides are wired in
   * initializeShuttle.
   */
  private Shuttle            shuttle;
  /**
   * Built once in the constructor and never replaced; its getList() is what OK stores, and
   * findMissingSources checks its root's children.
   */
  private SourceObjectTree   objectTree;
  /**
   * Replaced on every init call, since initializeFromPicker creates a new tree and model each
   * time.
   */
  private SelectionTree      selectionTree;
  private TreePicker         fromPicker;
  private TreePicker         toPicker;
  private HelpProvider       helpProvider;
  private JPanel             panel;
  /**
   * Column indices for a table with an include check box; MyTableModel lets only COL_INCLUDE be
   * edited.
   */
  final static int           COL_INCLUDE = 0;
  final static int           TABLE_NAME = 1;
  final static int           COL_NAME = 2;
  final static int           COL_DATATYPE = 3;
  
  public static String TABLES = "TABLES";
  public static String VIEWS = "VIEWS";
  public static String SYNONYMS = "SYNONYMS";
  
  /**
   * Name of the query passed to executeQueryByName with OWNER and OBJECT parameters; each result
   * row supplies the OWNER and OBJECT_NAME that replace the synonym's own schema and name.
   */
  private String GET_TABLE_FROM_SYNONYM = "GET_TABLE_FROM_SYNONYM";
  /**
   * Holds the value of getEnableTableDefaultLoading from the OLAP advanced preferences, read once
   * in the constructor; defaultTableLoading returns its negation.
   */
  Boolean disableTableLoading;
  
  /**
   * Constructs a ColumnSelectionDialog
   * @param window
   *          The parent window.
   * @param sourceMetadata
   *          The Metadata object to be used to retrieve objects.
   * @param helpProvider
   *          The provider used to show help.
   */
  public ColumnSelectionDialog(Window window, SourceMetadata sourceMetadata, HelpProvider helpProvider) {
    super(window);
    this.sourceMetadata = sourceMetadata;
    this.helpProvider = helpProvider;
    
    // Created once here; initializeToPicker only wraps it in a scroll pane, so it is the same tree
    // for the dialog's whole life.
    objectTree = new SourceObjectTree(null);
    setName("ColumnSelectionDialog");
    // Because the dialog is modal, setVisible(true) in showDialog blocks until OK or Cancel
    // disposes it, so getValue is read only after the user is done.
    setModal( true) ;
    setIconImage( OLAPImagesArb.getImage( "COLUMN_ICON")) ;
    // On Windows the size grows by 50 pixels in each direction, giving 750 by 430 there and 700 by
    // 380 elsewhere; the same size is also set as the minimum, so the dialog cannot shrink below
    // its opening size.
    String osName = System.getProperty("os.name");
    int x = 700;
    int y = 380;
    if(osName.startsWith("Windows")){
      x += 50;
      y += 50;
      setSize(x,y);
      setMinimumSize(new Dimension(x, y));
    }else{
      setSize(x,y);
      setMinimumSize(new Dimension(x, y));
    }
    
    setLocationRelativeTo(window);
    setTitle( OLAPArb.getString( "COLUMN_SELECTION_DIALOG_TITLE")) ;
    
    // Read once per dialog, so a preference change does not affect a dialog that is already built.
    this.disableTableLoading = OLAPAdvancedPreferenceSettings.getInstance(Preferences.getPreferences()).getEnableTableDefaultLoading();
    
    // Runs while singleSelection is still false, so the description shows the multi-selection text
    // until setSingleSelection replaces it.
    layoutCompoments();
  }
  
  /**
   * True when the stored preference value is false; init expands the model's default nodes only in
   * that case.
   */
  public boolean defaultTableLoading() {
    return !this.disableTableLoading;
  }
  
  /**
   * Returns the selected columns
   * @return
   */
  public Object getValue() {
    // The stored object is the List<DatabaseObject> taken from the to-side tree, not a list of
    // Column objects.
    return value;
  }
  
  public void setSingleSelection(boolean singleSelection) {
    // Must be called before init to affect the trees; the description text is swapped at once
    // either way.
    this.singleSelection = singleSelection;
    descriptionText.setText(OLAPArb.getString(singleSelection ? "COLUMN_SELECTION_DIALOG_DESC_SINGLE" : "COLUMN_SELECTION_DIALOG_DESC"));
    
  }
  
  public void setDefaultSchema(String defaultSchema) {
    this.defaultSchema = defaultSchema;
  }
  
  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }
  
  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }
  
  /**
   * initializeShuttle must run first, because initSelection reads shuttle.getToPicker() and
   * selectionTree, which it creates. The setters for schema, object name, type and single
   * selection must be called before this method, since initializeFromPicker passes their current
   * values to the new SelectionTree.
   */
  public void init(List<DatabaseObject> list) {
    initializeShuttle();
    initSelection(list);
    if (defaultTableLoading()) {
      expandSchemaNode();
    }
  }
  
  /**
   * For each two-part name whose schema is not the default, opens the other-users folder, the
   * matching schema node and each object under it before asking the model which names are missing.
   * Names already present as top-level objects in the to-side tree are then dropped from that
   * result.
   */
  public List<String> findMissingSources(List<String> selectedObjectNames) {
    List<String> missingObjects = null;
    
    if (selectionTree.getModel() instanceof SelectionTreeModel) {
      SelectionTreeModel model = (SelectionTreeModel)selectionTree.getModel();
      
      for (String name : selectedObjectNames) {
        IdentifierElement il = new IdentifierElement(name);
        // Only names whose IdentifierElement has two parts trigger the expansion, with getFirst
        // taken as the schema; other names go straight to the model lookup.
        if (il.getCount() == 2) {
          String schema = il.getFirst();
          if (!schema.equals(this.defaultSchema)) {
            Enumeration enumNodes = ((DefaultMutableTreeNode)(model.getRoot())).children();
            while (enumNodes.hasMoreElements()) {
              DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)enumNodes.nextElement();
              if (treeNode instanceof OtherUsersFolder) {
                // The folder, then the schema, then each object under it are expanded before
                // model.findMissingSources runs, so the lookup sees the tree with those paths
                // opened.
                selectionTree.expandPath(new TreePath(treeNode.getPath()));
                Enumeration otherUsers = treeNode.children();
                while (otherUsers.hasMoreElements()) {
                  DefaultMutableTreeNode schemaTreeNode = (DefaultMutableTreeNode)otherUsers.nextElement();
                  if (schemaTreeNode instanceof SchemaNode) {
                    if (schema.equals(schemaTreeNode.getUserObject().toString())) {
                      selectionTree.expandPath(new TreePath(schemaTreeNode.getPath()));
                      Enumeration schemaEnum = schemaTreeNode.children();
                      while (schemaEnum.hasMoreElements()) {
                        DefaultMutableTreeNode objectToBeSelected = (DefaultMutableTreeNode)schemaEnum.nextElement();
                        selectionTree.expandPath(new TreePath(objectToBeSelected.getPath()));
                      }
                      break; //stop once the matching schema has been expanded
                    }
                  }
                }
              }
            }
            
          }
        }
      }
      
      missingObjects = model.findMissingSources(this.defaultSchema, selectedObjectNames);
    }
    
    // Second pass: objects already on the to side are not reported as missing.
    DefaultMutableTreeNode rootTree = (DefaultMutableTreeNode)objectTree.getModel().getRoot();
    if (rootTree != null) {
      Enumeration userObjects = rootTree.children();
      while (userObjects.hasMoreElements()) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)userObjects.nextElement();
        if (treeNode.getUserObject() instanceof DatabaseObject) {
          DatabaseObject selectedObj = (DatabaseObject)treeNode.getUserObject();
          // Builds the key in the caller's form. With defaultSchema SALES, an object HR.EMP gives
          // "HR.EMP" while SALES.ORDERS gives just "ORDERS"; a matching entry is then removed from
          // the missing list.
          String childName = selectedObj.getSchemaName() + "." + selectedObj.getName();
          if (selectedObj.getSchemaName().equals(this.defaultSchema)) {
            childName = selectedObj.getName();
          }
          
          // remove(Object) drops only the first equal entry, so a name that the list holds twice
          // keeps one copy.
          if (missingObjects.indexOf(childName) >= 0) {
            missingObjects.remove(childName);
          }
        }
      }
    }
    
    return missingObjects;
  }
  
  /**
   * Expands every node the model reports as a default node; init calls it only when
   * defaultTableLoading() is true.
   */
  private void expandSchemaNode() {
    if (selectionTree.getModel() instanceof SelectionTreeModel) {
      SelectionTreeModel model = (SelectionTreeModel)selectionTree.getModel();
      List<DefaultMutableTreeNode> defaultNodes = model.getDefaultNodes();
      for (DefaultMutableTreeNode defaultNode : defaultNodes) {
        selectionTree.expandPath(new TreePath(defaultNode.getPath()));
      }
    }
  }
  
  /**
   * Sets up the display
   */
  
  private void layoutCompoments() {
    
    // OK Action
    // //////////
    okAction = new AbstractAction() {
      // An empty selection shows a warning and leaves the dialog open. Otherwise the list is
      // stored and the dialog is disposed; getValue still returns the stored list.
      public void actionPerformed(ActionEvent evt) {
        // getSelectedColumns is read afresh each time; null and an empty list both count as no
        // selection.
        if (getSelectedColumns() == null || getSelectedColumns().size() < 1) {
          JOptionPane.showMessageDialog(ColumnSelectionDialog.this, OLAPArb.getString("SOURCE_SELECTION_DIALOG_WARNING_SELECTION"), OLAPArb.getString("SOURCE_SELECTION_DIALOG_WARNING_MESSAGE"), JOptionPane.PLAIN_MESSAGE);
        }else{
          value = getSelectedColumns();
          dispose();
        }
      }
    };
    
    // Cancel Action
    // /////////////
    cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        // Leaves value untouched, so getValue and showDialog give null after a cancel.
        dispose();
      }
    };
    
    // Help Action
    // ////////////
    helpAction = new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        showHelp();
      }
    };
    
    // Text Area for description
    // //////////////////////////
    String descriptionTextString = OLAPArb.getString("COLUMN_SELECTION_DIALOG_DESC");
    // singleSelection is read here, during construction. A later setSingleSelection call also
    // updates this text.
    if (singleSelection) {
      descriptionTextString = OLAPArb.getString("COLUMN_SELECTION_DIALOG_DESC_SINGLE");
    }
    
    descriptionText = new JTextArea(descriptionTextString);
    descriptionText.setName("descriptionText");
    descriptionText.setEditable(false);
    // A null background makes the text area use its parent's background, so the read-only
    // description reads as plain text; wrapping by word keeps it within the panel width.
    descriptionText.setBackground(null);
    descriptionText.setBorder(null);
    descriptionText.setLineWrap(true);
    descriptionText.setWrapStyleWord(true);
    
    // Label and Text field for Search
    // //////////////////////////
    filterLabel = new JLabel();
    filterLabel.setName("filterLabel");
    
    
    searchField = new SearchField(SearchField.Style.FIND); 
    searchField.setName("searchField");
    // Lets a search with empty text fire as well, so clearing the field passes an empty string to
    // selectionTree.filter through searchPerformed.
    searchField.setAllowEmptySearch(true);
    searchField.addSearchListener(this);
    
    ResourceUtils.resLabel(filterLabel, searchField, OLAPArb.getString("SOURCE_SELECTION_DIALOG_FILTER_LABEL") );
    
    
    // Buttons
    // ////////
    okButton = new JButton();
    okButton.setName("okButton");
    cancelButton = new JButton();
    cancelButton.setName("cancelButton");
    helpButton = new JButton();
    helpButton.setName("helpButton");
    
    // Create the Shuttle component
    // /////////////////////////////
    shuttle = new Shuttle();
    shuttle.setName("shuttle");
    
    // add the actions to the buttons
    // ///////////////////////////////
    helpButton.setAction(helpAction);
    // The help resource carries a mnemonic marker: the visible text is taken with the marker
    // stripped, and the mnemonic key is read from the raw resource. OK and Cancel get plain text
    // and no mnemonic.
    helpButton.setText(StringUtils.stripMnemonic(OLAPArb.getString("DIALOG_HELP_BUTTON_TEXT")));
    helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    
    okButton.setAction(okAction);
    okButton.setText(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
    
    cancelButton.setAction(cancelAction);
    cancelButton.setText(OLAPArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
    
    // Layout the Components
    // ///////////////////////////
    panel = new JPanel();
    panel.setName("panel");
    // Add components to the content pane:
    // /////////////////////////////////////
    getContentPane().add(panel);
    panel.setLayout(new GridBagLayout());
    
    // One GridBagConstraints object is reused for all four rows, so each row resets the fields it
    // changes; the label insets set here stay in force for rows 1 and 2 until row 3 replaces them.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = UISettings.getLabelWeightX();
    c.insets = UISettings.getLabelInsets();
    c.gridwidth = 3;
    panel.add(descriptionText, c);
    
    // Shuttle panel
    // /////////////
    c.ipady = 120; // make this component tall
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 3;
    panel.add(shuttle, c);
    
    //Search bar
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_START;
    c.ipady = 0;  //reset to default
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    panel.add(filterLabel, c);
   
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 2;
    c.weightx = 1;
    panel.add(searchField, c);   
    
    // The buttons go into the button bar under its APPLY, CANCEL and HELP constraints, and the bar
    // then fills row 3.
    DialogButtonBar buttonBar = new DialogButtonBar();
    buttonBar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    buttonBar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    buttonBar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.EAST;
    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 3;
    c.insets = new Insets(5, 10, 5, 10);
    panel.add(buttonBar, c);
    
    // attach the various input maps to components
    // //////////////////////////////////////////
    registerKeyboardActions();
  }
  
  /**
   * Returns the to-side tree's list of DatabaseObject values; no Column objects are involved.
   */
  private List<DatabaseObject> getSelectedColumns() {
    return objectTree.getList();
    
  }
  
  /**
   * Fetches and stores columns on the object only when it has none yet, so a repeated call makes
   * no query once columns are loaded. For a synonym SALES.S1 whose query row gives OWNER HR and
   * OBJECT_NAME EMP, the columns come from getObjectColumns("HR", "EMP"). When several rows come
   * back the last one wins, and when none do the synonym's own schema and name are used. A
   * SQLException is logged and the object's columns are left as they were.
   */
  public void addColumnsToDisplay(DatabaseObject ndo) {
    try {
      if (ndo.getColumns() == null || ndo.getColumns().isEmpty()) {
        String schema = ndo.getSchemaName();
        String table = ndo.getName();
        if (ndo instanceof Synonym) {
          Map<String, String> params = new HashMap<String, String>();
          params.put("OWNER", ndo.getSchemaName());
          params.put("OBJECT", ndo.getName());
          List<Map<String, ?>> result = sourceMetadata.executeQueryByName(GET_TABLE_FROM_SYNONYM, params);
          for (Iterator it2 = result.iterator(); it2.hasNext();) {
            Map<String, String> row = (Map)it2.next();
            schema = row.get("OWNER").toString();
            table = row.get("OBJECT_NAME").toString();
          }
        }
        ndo.setColumns(sourceMetadata.getObjectColumns(schema, table));
      }
    } catch (SQLException ex) {
      Logger.severe(ColumnSelectionDialog.class, ex);
    }
  }
  
  /**
   * Same lookup as addColumnsToDisplay, but the fetched list is only returned, not stored on the
   * object, so each call for an object without columns queries again; returns null after a logged
   * SQLException.
   */
  public List<Column> getColumnsToDisplay(DatabaseObject ndo) {
    try {
      String schema = ndo.getSchemaName();
      String table = ndo.getName();
      if (ndo.getColumns() != null && ndo.getColumns().size() > 0) 
        return ndo.getColumns();
      if (ndo instanceof Synonym) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OWNER", ndo.getSchemaName());
        params.put("OBJECT", ndo.getName());
        List<Map<String, ?>> result = sourceMetadata.executeQueryByName(GET_TABLE_FROM_SYNONYM, params);
        for (Iterator it2 = result.iterator(); it2.hasNext();) {
          Map<String, String> row = (Map)it2.next();
          schema = row.get("OWNER").toString();
          table = row.get("OBJECT_NAME").toString();
        }  
      }
      
      return sourceMetadata.getObjectColumns(schema, table);
    } catch (SQLException ex) {
      Logger.severe(ColumnSelectionDialog.class, ex);
    }
    return null;  
  }

  
  /**
   * Initializes the shuttle
   */
  private void initializeShuttle() {
    
    shuttle.setButtonsShown(5);
    
    initializeFromPicker();
    initializeToPicker();
    
  }
  
  private void initializeFromPicker() {
    
    JScrollPane scrollPane = new JScrollPane();
    // The SelectionTree receives defaultSchema, objectName and objectType as they are at this
    // moment; later setter calls do not reach it.
    selectionTree = new SelectionTree(sourceMetadata, defaultSchema, objectName, objectType);
    
    // Starts from an empty root node; the model gets its own new JTextField, while the dialog's
    // searchField drives filtering through searchPerformed.
    selectionTree.setModel(new SelectionTreeModel(new DefaultMutableTreeNode(), new JTextField(), sourceMetadata));
    // In multi-selection mode the tree keeps its selection model's default mode.
    if (singleSelection) {
      selectionTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }
    
    scrollPane.getViewport().add(selectionTree);
    
    // Only the from picker receives the singleSelection flag; the to picker uses the
    // three-argument constructor.
    fromPicker = new TreePicker(selectionTree, scrollPane, this, singleSelection);
    shuttle.setFromPicker(fromPicker);
    shuttle.updateUI();
    
  }
  
  private void initializeToPicker() {
    JScrollPane scrollPane = new JScrollPane();
    
    scrollPane.getViewport().add(objectTree);
    
    toPicker = new TreePicker(objectTree, scrollPane, this);
    shuttle.setToPicker(toPicker);
    shuttle.updateUI();
  }
  
  public TreePicker getFromPicker() {
    return fromPicker;
  }
  
  public TreePicker getToPicker() {
    return toPicker;
  }
  
  /**
   * Copies each object into a fresh Table, View or Synonym with the same schema, name and column
   * list, and wraps it in the matching tree node. Objects of any other type are dropped, and input
   * order is kept.
   */
  private List<DefaultMutableTreeNode> buildInitialNodes(List<DatabaseObject> selectedObjects) {
    List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
    for (DatabaseObject selectedObj : selectedObjects) {
      if ( selectedObj instanceof Table ) {
        Table table = new Table(selectedObj.getSchemaName(), selectedObj.getName());
        table.setColumns(selectedObj.getColumns());
        TableNode node = new TableNode(table);
        nodes.add(node);
      } else if (selectedObj instanceof View) {
        View view = new View(selectedObj.getSchemaName(), selectedObj.getName());
        view.setColumns(selectedObj.getColumns());
        ViewNode node = new ViewNode(view);
        nodes.add(node);        
      } else if (selectedObj instanceof Synonym) {
        Synonym synonym = new Synonym(selectedObj.getSchemaName(), selectedObj.getName());
        synonym.setColumns(selectedObj.getColumns());
        SynonymNode node = new SynonymNode(synonym);
        nodes.add(node);        
      }
    }
    
    return nodes;
  }
  
  private void initSelection(List<DatabaseObject> selectedObjects) {
    
    // A null or empty list leaves both trees untouched.
    if(selectedObjects != null && selectedObjects.size() > 0){
      List<DefaultMutableTreeNode> nodes = buildInitialNodes(selectedObjects);
      TreePicker picker = (TreePicker) (shuttle.getToPicker());
      // The same node instances go to the to picker and to selectionTree.addSelectionNode.
      picker.addInitialSelection(nodes);
      for (DefaultMutableTreeNode node : nodes) {
        selectionTree.addSelectionNode(node);
      }
    }
    
  }
  
  /**
   * Abstraction to register the Action taken when a key is pressed
   */
  private void registerKeyboardActions() {
    
    // The bindings sit on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire
    // wherever focus is inside the dialog. F1 and the Help key open help, Enter runs the same
    // checked OK action as the button, and Escape cancels.
    JComponent pane = this.getRootPane();
    
    pane.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    pane.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_HELP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    pane.registerKeyboardAction(okAction, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    pane.registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
  
  /**
   * Show the help for this dialog
   */
  private void showHelp() {
    // Passes the help topic id, with the main panel as the component the help is shown for.
    helpProvider.showHelp(panel, "olap_column_selection");
  }
  
  /**
   * Table model in which only column COL_INCLUDE (0) is editable; for example, isCellEditable(r,
   * 2) is false for the column-name column.
   */
  class MyTableModel extends DefaultTableModel {
    
    
    public boolean isCellEditable(int row, int column) {
      
      // only allow inclusion check box column to be editable
      if (column == COL_INCLUDE) {
        return true;
      } else {
        return false;
      }
      
    }
    
  }
  
  /**
   * Check-box editor that commits as soon as the box is clicked: its action listener calls
   * stopCellEditing, so the table receives the new Boolean from getCellEditorValue without waiting
   * for focus to leave.
   */
  class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    
    protected JCheckBox checkBox;
    
    public CheckBoxCellEditor() {
      checkBox = new JCheckBox();
      checkBox.setHorizontalAlignment(SwingConstants.CENTER);
      checkBox.setBackground(Color.white);
      
      checkBox.addActionListener(new ActionListener() {
        
        public void actionPerformed(ActionEvent e) {
          stopCellEditing();
        }
        
      });
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      
      boolean bSelected = false;
      // A null cell is shown unchecked; any other value is unboxed as a Boolean.
      if (value != null) {
        bSelected = (Boolean) value;
      }
      
      checkBox.setSelected(bSelected);
      return checkBox;
    }
    
    public Object getCellEditorValue() {
      return checkBox.isSelected();
    }
  }
  
  class CWCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
    Border                                         border = new EmptyBorder(1, 2, 1, 2);
    
    public CWCheckBoxRenderer() {
      super();
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Only Boolean cells get the check box, and null is returned for other values. The box is
      // disabled where the table reports the cell as not editable, and it takes the table's
      // selection colours when its row is selected.
      if (value instanceof Boolean) {
        setSelected(((Boolean) value).booleanValue());
        setEnabled(table.isCellEditable(row, column));
        if (isSelected) {
          setBackground(table.getSelectionBackground());
          setForeground(table.getSelectionForeground());
        } else {
          setForeground(table.getForeground());
          setBackground(table.getBackground());
        }
        return this;
      } else {
        return null;
      }
    }
  }
  
  /**
   * List renderer that keeps the default label and adds a table, view or synonym icon by the
   * value's type; for any other value it clears the icon, so a reused label does not keep an
   * earlier one.
   */
  class DatabaseRenderer extends DefaultListCellRenderer {
    private Hashtable iconTable = new Hashtable();
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      
      if (value instanceof Table) {
        label.setIcon(OLAPImagesArb.getIcon("TABLE_ICON"));
      } else if (value instanceof View) {
        label.setIcon(OLAPImagesArb.getIcon("VIEW_ICON"));
      } else if (value instanceof Synonym) {
        label.setIcon(OLAPImagesArb.getIcon("SYNONYM_ICON"));
      } else {
        label.setIcon(null);
      }
      
      return label;
    }
  }
  
  /**
   * Every search event, including one with empty text, is passed to selectionTree.filter; only the
   * left-hand tree is filtered.
   */
  public void searchPerformed(SearchEvent paramSearchEvent) {
    String filterString = paramSearchEvent.getSearchText();
    selectionTree.filter(filterString);
    
    
  }

  /**
   * Category changes are ignored.
   */
  public void searchCategoryChanged(SearchEvent paramSearchEvent) {
    
  }
    
  /**
   * Show the dialog
   * @param window
   * @param sourceMetadata
   * @param selectedObjects
   * @param defaultSchema
   * @param objectName
   * @param objectType
   * @param helpProvider
   * @return
   */
  public static Object showDialog(java.awt.Window window, SourceMetadata sourceMetadata, List<DatabaseObject> selectedObjects, String defaultSchema, String objectName, String objectType, HelpProvider helpProvider) {
    
    // Leaves singleSelection at its default of false. The setters run before init, as init
    // requires, and setVisible blocks until the dialog closes; the result is null unless OK was
    // used.
    ColumnSelectionDialog columnSelectionDialog = new ColumnSelectionDialog(window, sourceMetadata, helpProvider);
    columnSelectionDialog.setDefaultSchema(defaultSchema);
    columnSelectionDialog.setObjectName(objectName);
    columnSelectionDialog.setObjectType(objectType);
    columnSelectionDialog.init(selectedObjects);
    columnSelectionDialog.setVisible(true);
    return columnSelectionDialog.getValue();
  }
  
public static Object showDialog(java.awt.Window window, SourceMetadata sourceMetadata, List<DatabaseObject> selectedObjects, String defaultSchema, String objectName, String objectType, boolean singleSelection, HelpProvider helpProvider) {
    
    // Same sequence as the other overload, with setSingleSelection placed before init so the from
    // tree is built in the requested selection mode.
    ColumnSelectionDialog columnSelectionDialog = new ColumnSelectionDialog(window, sourceMetadata, helpProvider);
    columnSelectionDialog.setDefaultSchema(defaultSchema);
    columnSelectionDialog.setObjectName(objectName);
    columnSelectionDialog.setObjectType(objectType);
    columnSelectionDialog.setSingleSelection(singleSelection);
    columnSelectionDialog.init(selectedObjects);
    columnSelectionDialog.setVisible(true);
    return columnSelectionDialog.getValue();
  }


}
