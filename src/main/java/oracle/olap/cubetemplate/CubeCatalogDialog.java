/*
 * Shows a modal dialog that either exports the current selection as a template, to a file, to a
 * template table in a chosen schema, or to either one picked with radio buttons, or imports
 * templates from those same sources. The constructor builds a CardLayout that holds a file chooser
 * card, a table card, or both, and the radio buttons switch between them. On OK, export mode
 * checks the selection, detects a name collision, asks before overwriting and then calls
 * persistXML; import mode calls processTemplate. In import mode OK is enabled only after templates
 * have loaded from the chosen files or table rows and their version flag matches is11g. State
 * shared across methods includes the static saveDirectory, which carries the last directory from
 * one dialog to the next, the current schema name, and needsRefresh, which callers read after an
 * import.
 */
package oracle.olap.cubetemplate;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Preferences;
import oracle.olap.app.Resources;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.cubetemplate.CubeTemplateManager.OutputFormat;
import oracle.olap.db.view.TransactionWaitCursorManager;

/**
 * Buttons, radio buttons, popup menu items and keystrokes all come back to actionPerformed through
 * their action commands; row selection in the template table reaches valueChanged, and right
 * clicks reach mouseClicked.
 */
public class CubeCatalogDialog extends JDialog 
implements ActionListener, ListSelectionListener, MouseListener {
// Constants  
    private final static int DIALOG_WIDTH = 900;
    /**
     * Starting size only; the dialog can still be resized.
     */
    private final static int DIALOG_HEIGHT = 450;
    /**
     * Initial split pane divider position in pixels, so the template list gets this width before
     * the accessory panel on the right.
     */
    private final static int TABLE_WIDTH = 550;
    /**
     * Action command strings that actionPerformed dispatches on; the Escape and F1 keystrokes
     * reuse CANCEL_BUTTON and HELP.
     */
    private static final String OK_BUTTON="OK";
    private static final String CANCEL_BUTTON="CANCEL";
    private static final String DELETE_SELECTION = "DELETE_SELECTION";
    private static final String HELP = "HELP";
    /**
     * Help topic ids: import uses CREATEHELP, export with only a file destination uses
     * SAVEXMLPLSQLHELP, and every other export uses SAVEHELP.
     */
    private static final String SAVEHELP = "olap_save_to_template";
    private static final String SAVEXMLPLSQLHELP = "olap_save_xml_plsql_to_file";
    private static final String CREATEHELP = "olap_create_from_template";
    /**
     * Shown read-only on the table card as the name of the table that holds templates.
     */
    private static final String DB_TABLE_NAME = "CUBE_TEMPLATES";

// Enums  
  public static enum Mode { IMPORT, EXPORT }
  /**
   * TO_BOTH adds radio buttons for switching cards; TO_FILE and TO_TABLE show a single fixed card.
   */
  public static enum Destination { TO_FILE, TO_TABLE, TO_BOTH }
  
    private final String selectionName;
  
// Instance Variables  
    private final String selectionDescription;
    /**
     * Decides which accessory pair exists: export builds saveFile and saveTable, import builds
     * readFile and readTable, and the other pair stays null.
     */
    private final Mode mode;  
    private final String ownerCube;
    /**
     * Not final because updateObjectType replaces it with the type read from an imported template.
     */
    private ObjectType objectType;
    private final String wkspName;
  
    /**
     * Two separate save panels are needed because a Swing component can have only one parent: one
     * sits in the file chooser accessory and the other in the table card's split pane.
     */
    private final SaveTemplAccessoryPanel saveTable;
    private final SaveTemplAccessoryPanel saveFile;
    private final ReadTemplAccessoryPanel readTable;
    private final ReadTemplAccessoryPanel readFile;
    private final ExportImportHandler handler;
    private final JPanel cardHolder;
    private final JFileChooser fileCard;
    /**
     * Created only when a table card exists, so code that uses it must run only when toFile() is
     * false.
     */
    private TemplateSelector selector;
    private JButton okButton;
    private JTextField uiFilter;
    private DetailsPanel details;
    /**
     * Created only for TO_BOTH; when they are null, toFile() falls back to the destination.
     */
    private JRadioButton uiToFile, uiToTable;
  
    /**
     * Schema whose template table is currently shown; the schema item listener uses it to detect
     * real changes and to undo a rejected choice.
     */
    private String schema = "";
  
    private final ErrorDisplay errorDisplay;
    private final Resources resources;
    /**
     * Set after an import is processed, so the caller can tell whether its view must be reloaded.
     */
    private boolean needsRefresh;
    private final boolean is11g;    
    private final HelpProvider helpProvider;
    /**
     * Static, so it is shared by every dialog instance; it is updated on OK and on Cancel, which
     * makes the next file chooser open where the user left off.
     */
    private static File saveDirectory;
    private final Destination destination;
    private JPanel mainPanel;  
    private final OutputFormat format;
  
// end variable declarations   
  
    public CubeCatalogDialog(Frame parentFrame,
                             Resources resources,
                             Preferences preferences, 
                             ErrorDisplay errorDisplay,
                             HelpProvider helpProvider,
                             CubeTemplateManager manager,
                             TreeModelHelper treeModelHelper,
                             Connection connection, 
                             Mode mode,
                             Destination destination,
                             OutputFormat outputFormat,
                             List<Object> descriptors,
                             String selectionName,
                             String selectionDescription, 
                             String wkspName,
                             boolean includeSchemaInOLAPObject,
                             String fileVersion,
                             String defaultDestinationSchema, 
                             String ownerCube,
                             ObjectType objectType,
                             boolean is11g) {
    // The true argument makes the dialog modal, so the caller blocks until it is hidden.
    super(parentFrame, true);
    setName("CubeCatalogDialog");
    this.resources = resources;
    this.errorDisplay = errorDisplay;
    this.mode = mode;
    this.wkspName = wkspName;
    this.selectionName = selectionName;
    this.selectionDescription = selectionDescription;
    this.is11g = is11g;
    this.helpProvider = helpProvider;
    this.destination = destination;
    this.format = outputFormat;
    this.ownerCube = ownerCube;
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
    setResizable(true);
    setLocationRelativeTo(parentFrame);
    this.objectType = objectType;
    
    // Built before any card because initializeSchema, which createTableCard calls, uses
    // handler.createTableifNotExists.
    this.handler = new ExportImportHandler(connection, 
                                           manager, 
                                           this, 
                                           descriptors, 
                                           this.wkspName,
                                           defaultDestinationSchema,
                                           errorDisplay,
                                           resources);
    
    // Initialize the Save to Template objects  
    if (this.mode == Mode.EXPORT) {
      // A file-only export titles itself by output format (XML or PL/SQL); table and
      // both-destination exports use the generic export title.
      if ( Destination.TO_FILE == destination ) {
        if ( outputFormat == OutputFormat.XML ) {
          this.setTitle(resources.getString("EXPORT_TO_TABLE.DIALOG.TITLE.EXPORT_XML", this.objectType.getDisplayName(), selectionName));
        } else {
          this.setTitle(resources.getString("EXPORT_TO_TABLE.DIALOG.TITLE.EXPORT_PLSQL", this.objectType.getDisplayName(), selectionName));
        }
      } else {
        this.setTitle(resources.getString("EXPORT_TO_TABLE.DIALOG.TITLE.EXPORT", this.objectType.getDisplayName(), selectionName));
      }
      // Both save panels get identical arguments, so the file and table cards start with the same
      // options.
      this.saveFile = new SaveTemplAccessoryPanel(includeSchemaInOLAPObject, defaultDestinationSchema, fileVersion, false, outputFormat, treeModelHelper, resources);
      this.saveTable = new SaveTemplAccessoryPanel(includeSchemaInOLAPObject, defaultDestinationSchema, fileVersion, false, outputFormat, treeModelHelper, resources);
      this.readTable = null;
      this.readFile=null;
    } else {
      this.saveFile= null;
      this.saveTable= null;
      // The import title names only the object type, because no source selection is known yet.
      this.setTitle(resources.getString("EXPORT_TO_TABLE.DIALOG.TITLE.IMPORT", this.objectType.getDisplayName()));
      this.readTable = new ReadTemplAccessoryPanel(this.objectType,this.wkspName,ownerCube,resources);
      this.readFile = new ReadTemplAccessoryPanel(this.objectType,this.wkspName,ownerCube,resources);
    }
  
    // Cards are keyed by Destination.toString(), so a radio button's action command can name its
    // card directly.
    this.cardHolder = new JPanel(new CardLayout());
    cardHolder.setName("cardHolder");
    
    // fileCard stays null for TO_TABLE; only the Cancel branch of actionPerformed checks for that.
    if ( (Destination.TO_FILE==destination) || (Destination.TO_BOTH==destination) ) {
      this.fileCard = createFileChooser(preferences);
      cardHolder.add( this.fileCard, Destination.TO_FILE.toString() );
    } else {
      this.fileCard = null;
    }
    
    if (Destination.TO_TABLE==destination || Destination.TO_BOTH==destination) {
      cardHolder.add(createTableCard(connection), Destination.TO_TABLE.toString());
    }
    
    // For TO_BOTH no card is shown explicitly: CardLayout shows the first card added, the file
    // chooser, which matches uiToFile being selected by default.
    if ( (Destination.TO_FILE==destination) || (Destination.TO_TABLE==destination) ) {
      CardLayout cl = (CardLayout)(cardHolder.getLayout());
      cl.show(cardHolder, destination.toString());
    }
  
    BorderLayout bl = new BorderLayout();
    bl.setHgap(5);
    bl.setVgap(5);
    this.mainPanel = new JPanel(bl);
    this.mainPanel.setBorder(new EmptyBorder(5,5,5,5));
    this.mainPanel.setName("mainPanel");
    
    // The radio row is added only when the user can choose between both destinations.
    if (Destination.TO_BOTH==destination) mainPanel.add(createRadioButtons(), BorderLayout.NORTH);
    mainPanel.add(cardHolder,BorderLayout.CENTER);
    mainPanel.add(createButtonsPanel(), BorderLayout.SOUTH);
    add(mainPanel);
    
    registerKeyboardActions();
        
  }
  
  /**
   * Enables or disables both panels of the current mode, whichever card is visible.
   */
  public void setOptionsEnabled(boolean status) {
    if (mode==Mode.IMPORT) {
      readFile.setEnabled(status);
      readTable.setEnabled(status);
    } else {
      saveFile.setEnabled(status);
      saveTable.setEnabled(status);
    }
  }  
  
  /**
   * The labels read "from" in import mode and "to" in export mode; the behaviour is the same in
   * both.
   */
  private JPanel createRadioButtons() {
    JPanel buffer = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buffer.setName("radioButtons");
    if (mode==Mode.IMPORT) {
      uiToFile = new JRadioButton();
      uiToFile.setName("uiToFile");
      setMnemonic(uiToFile, "EXPORT_TO_TABLE.DIALOG.RADIO.FROM_FILE");
      uiToTable = new JRadioButton();
      uiToTable.setName("uiToTable");
      setMnemonic(uiToTable, "EXPORT_TO_TABLE.DIALOG.RADIO.FROM_TABLE");
    } else {
      uiToFile = new JRadioButton();
      uiToFile.setName("uiToFile");
      setMnemonic(uiToFile, "EXPORT_TO_TABLE.DIALOG.RADIO.TO_FILE");
      uiToTable = new JRadioButton();
      uiToTable.setName("uiToTable");
      setMnemonic(uiToTable, "EXPORT_TO_TABLE.DIALOG.RADIO.TO_TABLE");
    }
    // File is preselected so that it agrees with the card CardLayout shows first.
    uiToFile.setSelected(true);
    ButtonGroup toGroup = new ButtonGroup();
    toGroup.add(uiToFile);
    toGroup.add(uiToTable);
    uiToTable.addActionListener(this);
    uiToFile.addActionListener(this);
    // The action commands equal the Destination names, so actionPerformed passes them straight to
    // CardLayout.show.
    uiToTable.setActionCommand(Destination.TO_TABLE.toString());
    uiToFile.setActionCommand(Destination.TO_FILE.toString());
    buffer.add(uiToFile);
    buffer.add(uiToTable);
    
    return buffer;
  }
  
  /**
   * Builds a north form (schema box, read-only table name, filter), a split pane with the template
   * selector on the left and the mode's accessory panel on the right, and a details panel along
   * the bottom.
   */
  private JPanel createTableCard(Connection connection) {
    // Must be assigned before initializeSchema runs below, because that method calls
    // selector.refresh.
    selector = new TemplateSelector(connection,
                                    objectType, 
                                    mode, 
                                    this, 
                                    resources,
                                    errorDisplay);
    selector.addSelectionListener(this);
    selector.addMouseListener(this);
    
    // A null readTable means export mode, so the save panel is placed beside the selector.
    JSplitPane splitView = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                                          selector, 
                                          (readTable==null) ? saveTable : readTable);
    splitView.setName("split");
    // A weight of 1.0 gives all extra width to the selector when the dialog is resized.
    splitView.setResizeWeight(1.0);
    
    JPanel buffer = new JPanel( new BorderLayout() );
    buffer.setName("tableCard");
         
    // Create box that has the north section (schema, dbtablename, filterName)
    // initialize it
    JComboBox schemaBox = initializeSchema(connection);
    
    JPanel north = new JPanel(new GridBagLayout());
    north.setName("north");
    // add schema box to north
    JLabel label = newJLabel("EXPORT_TO_TABLE.DIALOG.SCHEMAS.LABEL");
    label.setLabelFor(schemaBox);
    // Each form row puts its label in column 0 with no stretch and its field in column 1, which
    // takes all extra width.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = new Insets(10,10,5,5);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    north.add(label,gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10,5,5,10);
    north.add(schemaBox,gbc);
    // dbtablename text field
    JTextField uiDbTableName = new JTextField(40);
    uiDbTableName.setText(DB_TABLE_NAME);
    // Disabled because the template table name is fixed.
    uiDbTableName.setEnabled(false);
    label = newJLabel("EXPORT_TO_TABLE.DIALOG.DB_TABLE_NAME.LABEL");
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.insets = new Insets(0,10,5,5);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    north.add(label,gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0,5,5,10);
    north.add(uiDbTableName,gbc);
    // filter name text filed
    gbc.insets = new Insets(0,10,5,5);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    label = newJLabel("EXPORT_TO_TABLE.DIALOG.FILTER.LABEL");
    uiFilter = new JTextField(20);
    uiFilter.setName("uiFilter");
    // The filter is applied only when Enter is pressed, not on every keystroke: the text goes to
    // the selector, which then refreshes.
    uiFilter.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
        
      }
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          selector.setFilter(uiFilter.getText());
          selector.refresh();
        }
      }
      public void keyReleased(KeyEvent e) {
        
      }
    });
    label.setLabelFor(uiFilter);
    // GridBagLayout falls back to minimum sizes when space is short, so this keeps the field at
    // its preferred width.
    uiFilter.setMinimumSize(uiFilter.getPreferredSize());
    north.add( label, gbc );
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.insets = new Insets(0,5,5,10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    north.add( uiFilter, gbc );
    // end of north setup
    buffer.add(north, BorderLayout.NORTH);
  
    buffer.add( Box.createHorizontalStrut(10), BorderLayout.WEST );
    buffer.add( Box.createHorizontalStrut(10), BorderLayout.EAST );
  
    buffer.add(splitView, BorderLayout.CENTER);
    // Holds the template name, description and comments that valueChanged fills and that
    // persistXML and templateCollision read.
    details = new DetailsPanel( mode, selector,selectionName,selectionDescription,objectType,resources );
    details.setName("details");
    buffer.add( details, BorderLayout.SOUTH );
    
    // The divider is positioned only after all components have been added.
    splitView.setDividerLocation(TABLE_WIDTH);
    
    return buffer;
  }
  
  private JFileChooser createFileChooser(Preferences preferences) {
    JFileChooser fileCard = new JFileChooser();
    
    // The directory is resolved once and then reused through the static field: first the
    // preference directory if it exists, otherwise the chooser's default directory.
    if (saveDirectory == null) {
      // get save template path, if not null use it
      if ( preferences.get("AWM.TEMPLATE_DIRNAME") != null ) {
        saveDirectory = new File(preferences.get("AWM.TEMPLATE_DIRNAME"));
        // A preference that names a directory which does not exist is ignored.
        if ( !saveDirectory.exists() ) 
          saveDirectory = null;
      }
      if (saveDirectory == null) {
        saveDirectory = fileCard.getCurrentDirectory();
      }
    }
    
    // In export mode, an empty selection name just opens the directory; otherwise a file named
    // after the selection is preselected, e.g. selection SALES gives saveDirectory/SALES, and
    // templateCollision adds the extension later.
    if (mode == Mode.EXPORT) {
      if (selectionName.equals("")) {
        fileCard.setCurrentDirectory(saveDirectory);
      } else {
        fileCard.setSelectedFile(new File(saveDirectory, selectionName));
      }
    }
    // A non-null readFile means import mode, so the read panel becomes the chooser accessory;
    // otherwise the save panel does.
    if (readFile!=null) {
      fileCard.setCurrentDirectory(saveDirectory);
      fileCard.setAccessory(readFile);
    }
    else {
      fileCard.setAccessory(saveFile);
    }
    
    // Directories are always accepted so the user can navigate; files are matched by extension,
    // case-insensitively: .xml for XML output and .sql otherwise, so Cube.XML passes under XML.
    FileFilter filter = new FileFilter() {
      Pattern pat = null;
      public boolean accept(File pathname) {
        if ( pathname.isDirectory() ) return true;
        boolean accept = false;
        if ( CubeCatalogDialog.this.format == OutputFormat.XML ) {
          pat = Pattern.compile("\\.xml$", Pattern.CASE_INSENSITIVE);
        } else {
          pat = Pattern.compile("\\.sql$", Pattern.CASE_INSENSITIVE);
        }
        Matcher mat = pat.matcher(pathname.getName());
        if( mat.find() ) accept = true;
        return accept;
      }
      
      public String getDescription() {
        if ( CubeCatalogDialog.this.format == OutputFormat.XML ) {
          return resources.getString("SAVE_TO_TEMPLATE_DLG.TEMPLATE_FILE_FILTER_DESC");
        } else {
          return resources.getString("SAVE_TO_TEMPLATE_DLG.SQL_FILE_FILTER_DESC");
        }
      }
    };
    fileCard.setFileFilter(filter);
    // Only import accepts several files at once.
    fileCard.setMultiSelectionEnabled(mode == Mode.IMPORT);
    fileCard.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // turn off approve and cancel buttons from the filechooser  
    fileCard.setControlButtonsAreShown(false);
    // Reacts to changes in the chooser's selected files, and only in import mode.
    fileCard.addPropertyChangeListener("SelectedFilesChangedProperty", new PropertyChangeListener() {
    // when selection happens, handle the type thing
      public void propertyChange(PropertyChangeEvent evt) {
        if ( evt.getNewValue() instanceof File[] && mode==Mode.IMPORT) {
          File[] f =  (File[])evt.getNewValue();
          if (f != null) {
            // OK is enabled only when readFile loads every chosen file and the version flag from
            // its preprocessor matches this dialog's is11g; updateObjectType then retitles the
            // dialog for the loaded template type.
            okButton.setEnabled(readFile.loadXML(f) && validTemplateVersion(getReadAcc().getPreprocessor().is11g()));             
            updateObjectType();
          } else {
            okButton.setEnabled( false );
          }
        }
      }
    });
    // configure escape key to act as cancel
    fileCard.registerKeyboardAction(this,CubeCatalogDialog.CANCEL_BUTTON, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    return fileCard;
  }
  
  /**
   * OK starts enabled in export mode, but import waits until a valid template has been loaded.
   */
  private DialogButtonBar createButtonsPanel() {
    // create  
    okButton = new JButton();
    okButton.setName("okButton");
    setMnemonic(okButton, "EXPORT_TO_TABLE.DIALOG.FORM.OK");
    okButton.setActionCommand(OK_BUTTON);
    okButton.addActionListener(this);
    okButton.setEnabled(mode == Mode.EXPORT);
    JButton cancelButton = new JButton();
    cancelButton.setName("cancel");
    setMnemonic(cancelButton, "EXPORT_TO_TABLE.DIALOG.FORM.CANCEL");
    cancelButton.setActionCommand(CANCEL_BUTTON);
    cancelButton.addActionListener(this);
    JButton helpButton = new JButton();
    helpButton.setName("help");
    setMnemonic(helpButton, "APP.MENU.HELP.NAME");
    helpButton.setActionCommand(HELP);
    helpButton.addActionListener(this);
    
    // add them to panel  
    DialogButtonBar buttonPanel = new DialogButtonBar();
    buttonPanel.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    buttonPanel.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    buttonPanel.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    
    return buttonPanel;
  }
  
  /**
   * Registered on the root pane, so the keys work wherever focus is: Escape sends CANCEL_BUTTON
   * and F1 sends HELP to actionPerformed, just like the buttons.
   */
  private void registerKeyboardActions() {
    // get root pane containing entire dialog  
    JRootPane rootPane = this.getRootPane();
    // configure escape key to act as cancel
    rootPane.registerKeyboardAction(this,CubeCatalogDialog.CANCEL_BUTTON, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // configure F1 key to act as help button
    rootPane.registerKeyboardAction(this,CubeCatalogDialog.HELP, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
  
  /**
   * Resource strings mark the mnemonic with an ampersand; e.g. "&Schema:" becomes text "Schema:"
   * with mnemonic index 0 and key 'S'. The index stays valid after removal because the marked
   * character moves into the ampersand's position. Only the first ampersand is handled.
   */
  public JLabel newJLabel(String key) {
    String keyString = resources.getString(key);
    // Detects mnemonics
    int mnemonicIndex = keyString.indexOf("&");
    // Remove the ampersand for mnemonics
    JLabel label = new JLabel(keyString.replaceFirst("&", ""));
    // If we found a mnemonic, set it.
    if (mnemonicIndex != -1) {
      label.setDisplayedMnemonicIndex(mnemonicIndex);
      label.setDisplayedMnemonic(label.getText().charAt(mnemonicIndex));
    }
    return label;
  }
  
  /**
   * Same ampersand convention for buttons: e.g. "&OK" sets text "OK" and mnemonic 'O'.
   */
  private void setMnemonic(AbstractButton abs, String key) {
    String keyString = resources.getString(key);
    // Remove the ampersand for mnemonics
    abs.setText(keyString.replaceFirst("&", ""));
    // Detects mnemonics, and sets them on the appropriate components
    int mnemonicIndex = keyString.indexOf("&");
    if (mnemonicIndex != -1)
      abs.setMnemonic(abs.getText().charAt(mnemonicIndex));
  }
  
  /**
   * Builds the schema combo box and selects the current user's schema.
   */
  private JComboBox initializeSchema(Connection conn) {
    // Lists all schemas from DatabaseUtils.GetSchemas and selects the connection's user. On
    // SQLException the box holds only this.schema (the user name if it was read, otherwise the
    // initial empty string), and the error is reported.
    JComboBox schema = null;
    try {
      this.schema = conn.getMetaData().getUserName();
      schema = new JComboBox(DatabaseUtils.GetSchemas(conn).toArray());
      schema.setName("uiSchema");
    } catch (SQLException sqle) {
      schema = new JComboBox(new Object[]{this.schema});
      schema.setName("uiSchema");
      errorDisplay.show(sqle, resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.FETCH_SCHEMAS"),this);
    } 
    // Forces a width of 500 pixels and keeps the natural height.
    schema.setPreferredSize(new Dimension(500, (int)schema.getPreferredSize().getHeight()));
    schema.setSelectedItem(this.schema);
    
    // do ensurance that we can write to current user account
    if (handler.createTableifNotExists(this.schema)) selector.refresh(this.schema);
    
    // Choosing a different schema switches to it only if the handler can provide the table there;
    // otherwise the box reverts to the previous schema. That revert fires a new SELECTED event for
    // a schema equal to this.schema, which changes nothing.
    schema.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if ( (e.getStateChange() == ItemEvent.SELECTED) && (e.getItem() instanceof String) ) {
          if ( !CubeCatalogDialog.this.schema.equals(e.getItem()) && handler.createTableifNotExists((String)e.getItem())) {
            selector.refresh((String) e.getItem());
            CubeCatalogDialog.this.schema = (String) e.getItem();
          } else {
            if ( !CubeCatalogDialog.this.schema.equals(e.getItem())) {
              ((JComboBox) e.getSource()).setSelectedItem(CubeCatalogDialog.this.schema);
            }
          }
        }
      }
    });
    return schema;
  }
  
  // get functions to return the correct save and read panels  
  private ReadTemplAccessoryPanel getReadAcc() {
    return toFile() ? readFile: readTable;
  }
  
  private SaveTemplAccessoryPanel getSaveAcc() {
    return toFile() ? saveFile : saveTable;
  }
  
  /**
   * The radio button decides when it exists; otherwise only a TO_FILE destination counts as file.
   */
  private boolean toFile() {
    if ( uiToFile != null )
      return uiToFile.isSelected();
    else
      if ( destination == Destination.TO_FILE ) return true; else return false;
  }
    
  /**
   * For a file, remembers the directory and passes the selected file and the save panel's options
   * to the handler under a wait cursor. For a table, it builds a CubeTemplate from the details
   * panel and selector; existing is true when templateCollision found a template with the same
   * name.
   */
  private void persistXML(boolean existing) {
    if ( toFile() ) {
      saveDirectory = fileCard.getCurrentDirectory();
      TransactionWaitCursorManager cursorMgr = TransactionWaitCursorManager.getInstance();
      cursorMgr.setDialog(this);
      cursorMgr.showWaitCursor();
      handler.persistXML(
              fileCard.getSelectedFile(),
              getSaveAcc().includeSchemaNameInMappedObjects(),
              getSaveAcc().getFileFormatVersion(), 
              getSaveAcc().includeSchemaNameInOLAPObjects(),
              getSaveAcc().getOutputFormat());
      cursorMgr.showDefaultCursor();
      cursorMgr.reset();
    } else {
      CubeTemplate template = new CubeTemplate();
      
      String templatParent=null;
      // The parent is the workspace for folders, cubes and dimensions, the owning cube for
      // measures and derived measures, and stays null for ALL.
      switch (objectType) {
      case ALL:
          break;
      case MEASURE_FOLDER:
      case CUBE:
      case DIMENSION:
          templatParent=wkspName;
          break;
      case DERIVED_MEASURE:
      case MEASURE:
          templatParent=ownerCube;
          break;
      }
      
      template.setTemplateName(details.getTemplateName());
      // When overwriting, the previous name, modification time and user come from the row whose
      // name matches (columns 0 and 1); otherwise they come from the selected row's columns 2, 0
      // and 1.
      if (existing) {
        template.setPreviousName(details.getTemplateName());
        template.setModified((Timestamp) selector.getValueForTemplateName(details.getTemplateName(),0));
        template.setUsername((String) selector.getValueForTemplateName(details.getTemplateName(),1));
      } else {
        template.setPreviousName(selector.getString(2));
        template.setModified((Timestamp) selector.getValue(0));
        template.setUsername(selector.getString(1));
      }
      template.setInSchemaMapping( getSaveAcc().includeSchemaNameInMappedObjects() );
      template.setIncludeOlapObjectSchema( getSaveAcc().includeSchemaNameInOLAPObjects() );
      template.setParent(templatParent);
      // The panel's format version is used only when is11g; otherwise the version is fixed at
      // "10.2".
      if (is11g) {
        template.setVersion( getSaveAcc().getFileFormatVersion() );
      } else {
        template.setVersion("10.2");
      }
      template.setDescription( details.getDescription() );
      template.setComments( details.getComments() );
      // ALL stores a null type; every other type stores its filter string.
      if (objectType.equals(ObjectType.ALL)) {
        template.setType(null);
      } else {
        template.setType(objectType.getFilterString());
      }
      
      // The wait cursor brackets the handler call, and reset runs only after the default cursor is
      // restored.
      TransactionWaitCursorManager cursorMgr = TransactionWaitCursorManager.getInstance();
      cursorMgr.setDialog(this);
      cursorMgr.showWaitCursor();
      handler.persistXML(template);
      cursorMgr.showDefaultCursor();
      cursorMgr.reset();
    }
   
  }
  
  /**
   * Returns false only when the user declines the measure-insert warning, which leaves the dialog
   * open; otherwise it runs the import and sets needsRefresh. fileName stays null when importing
   * from the table.
   */
  private boolean processTemplate() {
    String fileName=null;
    if ( toFile() ) {
      fileName = fileCard.getSelectedFile().toString();
      saveDirectory = fileCard.getCurrentDirectory();
    }
    
    if ( getReadAcc().isMeasuresInserted() ) {
      // Any answer but OK, including closing the box, cancels the import.
      if( getReadAcc().isMeasuresInserted()&& 
              JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(getParent(), 
                                                 resources.getString("EXPORT_TO_TABLE.DIALOG.MEASURE_INSERT.MESSAGE"),
                                                 resources.getString("EXPORT_TO_TABLE.DIALOG.MEASURE_INSERT.TITLE"),
                                                 JOptionPane.OK_CANCEL_OPTION)) {
        return false;
      }
    }
    
    // Passes the read panel's preprocessor and its OLAP DML and modify-if-exists choices to the
    // handler.
    handler.processTemplate(fileName,
                            getReadAcc().getPreprocessor(),
                            getReadAcc().includeOLAPDML(),
                            getReadAcc().modifyIfExists());
    needsRefresh = true;
    return true;
  }
  
  public boolean isNeedsRefresh() {
    return needsRefresh;
  }
  
  /**
   * For a file, runs the chooser's approve action so typed text becomes the selected file, adds
   * the output format's extension when it is missing (e.g. "sales" becomes "sales.xml"), and
   * reports a collision if that file exists. For a table, a selected row collides when its name
   * equals the details name; with no row selected, the selector is asked about the name,
   * description and type.
   */
  private boolean templateCollision() {
    if ( toFile() ) { 
      
      ((BasicFileChooserUI)(fileCard.getUI())).getApproveSelectionAction().actionPerformed(null);
      String name = fileCard.getSelectedFile().toString();
      if ( !name.substring(name.length()-getSaveAcc().getOutputFormat().getExtension().length(), name.length()).equalsIgnoreCase(getSaveAcc().getOutputFormat().getExtension())) 
        name += getSaveAcc().getOutputFormat().getExtension();
      fileCard.setSelectedFile(new File(name));
      return fileCard.getSelectedFile().exists();
    } else {
      if (selector.isRowSelected()) {
        String tableName = selector.getString(2);
        return details.getTemplateName().equals(tableName);
      } else {
        return selector.containsTemplateName(details.getTemplateName(),details.getDescription(), objectType.getFilterString());
      }
    }
  }
  
  /**
   * Single dispatcher for all action commands: OK, cancel, delete, card switching and help.
   */
  public void actionPerformed(ActionEvent evt) {  
    String command = evt.getActionCommand();
    
    if (command.equals(OK_BUTTON)) {
      if (mode==Mode.EXPORT) {
        // Export proceeds only with a valid selection; on a collision the user must confirm the
        // overwrite, and declining leaves the dialog open with nothing saved.
        if (isSelectionValid()) {
          boolean allowOpr = true;
          boolean templateCollision = templateCollision();
          if ( templateCollision )
            allowOpr = JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(getParent(), 
                                                          resources.getString("EXPORT_TO_TABLE.DIALOG.OVERWRITE.MESSAGE"),
                                                          resources.getString("EXPORT_TO_TABLE.DIALOG.OVERWRITE.TITLE"),
                                                          JOptionPane.OK_CANCEL_OPTION);
          if ( allowOpr ) {
            persistXML(templateCollision);
            setVisible(false);
          }
        }
      }
      else {
        // The dialog hides only when processTemplate returns true.
        setVisible(!processTemplate());
      }
    }
    else if (command.equals(CANCEL_BUTTON)) {
      // Cancel still remembers the chooser's directory for the next dialog.
      if (fileCard != null && fileCard.getCurrentDirectory() != null) saveDirectory = fileCard.getCurrentDirectory();
      setVisible(false);
    }
    else if (command.equals(DELETE_SELECTION)) {
      // After confirmation, the selected row is identified by user (column 1), name (column 2) and
      // modification time (column 0), and the list is refreshed only if the delete succeeded.
      boolean allowOpr = JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(getParent(), 
                                                            resources.getString("EXPORT_TO_TABLE.DIALOG.DELETE.MESSAGE"),
                                                            resources.getString("EXPORT_TO_TABLE.DIALOG.DELETE.TITLE"),
                                                            JOptionPane.OK_CANCEL_OPTION);
      if ( allowOpr ) {
        CubeTemplate template = new CubeTemplate();
        template.setUsername(selector.getString( 1 ));
        template.setTemplateName(selector.getString( 2 ));
        template.setModified((Timestamp)selector.getValue( 0 ));
        if (handler.deleteSelected(template)) 
          selector.refresh();
      }
      
    }
    else if ( (command.equals(Destination.TO_TABLE.toString())) || (command.equals(Destination.TO_FILE.toString()) )) {
      // The command is the card name itself; in import mode selector.selectFirst runs when
      // switching to either card.
      CardLayout cl = (CardLayout)(cardHolder.getLayout());
      cl.show(cardHolder, evt.getActionCommand());
      if (mode==Mode.IMPORT) selector.selectFirst();
    } else if (command.equals(HELP) ) {
      // The help topic depends on the mode and, for export, on whether the destination is file
      // only.
      if (mode==Mode.IMPORT) {
        helpProvider.showHelp(mainPanel, CubeCatalogDialog.CREATEHELP);
      } else {
        if (destination==Destination.TO_FILE) {
          helpProvider.showHelp(mainPanel, CubeCatalogDialog.SAVEXMLPLSQLHELP); 
        } else {
          helpProvider.showHelp(mainPanel, CubeCatalogDialog.SAVEHELP);          
        }
      }
    }
  }
  
  /**
   * For a file, the approve action commits the typed name, and the selection is valid when the
   * chooser then holds a file; for a table, the details panel decides.
   */
  private boolean isSelectionValid() {
    if ( toFile() ) {
      ((BasicFileChooserUI)(fileCard.getUI())).getApproveSelectionAction().actionPerformed(null);
      return (fileCard.getSelectedFile() != null);
    } else {
      return details.isSelectionValid();
    }
  }
  
  /**
   * Takes the type from the visible read panel's preprocessor and rebuilds the title, using an
   * empty name when the type has no display name; import mode also passes the type back to the
   * read panel.
   */
  private void updateObjectType() {
    objectType = getReadAcc().getPreprocessor().getTemplateType();
    if (mode==Mode.EXPORT) {
      setTitle(resources.getString("EXPORT_TO_TABLE.DIALOG.TITLE.EXPORT", 
                                   (objectType.getDisplayName()==null)? "":objectType.getDisplayName(), 
                                   selectionName));
    } else {
      setTitle(resources.getString("EXPORT_TO_TABLE.DIALOG.TITLE.IMPORT",
                                   (objectType.getDisplayName()==null)? "":objectType.getDisplayName()));
      getReadAcc().setObjectType(objectType);
    }
  }
  
  /**
   * Ignores events while the selection is still adjusting. For a selected row it fills the details
   * from columns 0 (date), 2 (name) and 5 (description) and fetches the comments. In import mode
   * it fetches the XML for every selected row, and a row with a null date or name stops the work
   * early, leaving OK as it was. Any exception is reported and stops the update.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      if (selector.isRowSelected()) {
        try {
          Timestamp tableDate = (Timestamp)selector.getValue(0);
          String tableName = selector.getString(2);
          String templateDescr = selector.getString(5);
          details.setTemplateName(tableName);
          details.setDescription(templateDescr);
          String comments = handler.fetchComments(tableDate,
                                                  tableName);
          details.setComments(comments);
          if (mode==Mode.IMPORT) {
            Object[] values = selector.getValues(0);
            Object[] names = selector.getValues(2);
            String[] xmls = new String[values.length];
            for (int i=0;i<values.length;i++) {
              if ((values[i]==null) || (names[i]==null)) return;
              xmls[i] = handler.fetchXML((Timestamp)values[i],(String)names[i]);
            }
            okButton.setEnabled(readTable.loadXml(xmls) && validTemplateVersion(readTable.getPreprocessor().is11g()));
            updateObjectType();
          }
        } catch (Exception ex) {
          errorDisplay.show(ex,this);
          return;
        }
      } else {
        // Clearing the selection in import mode leaves nothing to import, so OK is disabled.
        if (mode==Mode.IMPORT) {
          okButton.setEnabled(false);
        }
      }
    }
  }
  
  /**
   * True only when the template's version flag equals the dialog's is11g. Otherwise an error is
   * shown, using the NOT10G message when the dialog's flag is true and NOT11G when it is false.
   */
  private boolean validTemplateVersion(boolean is11g) {
    boolean isValid = false;
    if ( is11g != this.is11g ) {
      if (this.is11g) {
        errorDisplay.show(null,
                          resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.TEMPLATEVERSION"),
                          resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.NOT10G"),
                          this);
      } else {
         errorDisplay.show(null,
                          resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.TEMPLATEVERSION"),
                          resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.NOT11G"),
                          this);
      }
    } else isValid = true;
    return isValid;
  }
  
  // implement MouseListener Callbacks  
  public void mouseClicked(MouseEvent e) {
    if ( SwingUtilities.isRightMouseButton(e) ) {
      JPopupMenu menu = new JPopupMenu();
      menu.setName("menu");
      JMenuItem mi = new JMenuItem( resources.getString("EXPORT_TO_TABLE_DIALOG.DELETE.POPUP") );
      mi.setName("mi");
      mi.addActionListener(this);
      mi.setActionCommand(DELETE_SELECTION);
      menu.add(mi);
      menu.show(e.getComponent(),e.getX(), e.getY());
    } 
  }
  
  /**
   * The remaining MouseListener callbacks are not needed and do nothing.
   */
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
}
