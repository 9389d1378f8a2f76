/*
 * Provides a modal Swing editor for the calculated measures of one cube: a table of measures above
 * an expression builder, with optional tabs that list what the selected measure references and
 * which calculations mention it. Selecting a row, by mouse or arrow key, first writes the
 * builder's text back into the row loaded before and then loads the new row; syntax checks from
 * the builder also write back to the selected row. Edits are tracked in shared state keyed by
 * table row (renamed existing measures, edited existing measures, a changed flag), and removals
 * must shift those keys to stay aligned with the table. On OK, the queued removals, new measures,
 * descriptions and updates go to the persistence object, its SQLXML is shown, and the commit runs
 * on a SwingWorker while a confirmation dialog reports progress through the notifier callback.
 */
package oracle.olap.calcs;

import java.awt.BorderLayout;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.calcfactory.generator.CalculatedMeasuresSQLOperationsNotifier;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.measureexpression.MeasureExpressionBuilder;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.editor.plugins.CodeEditorTextListener;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

/*
 * Calculated Measures Editor.
 */
@SuppressWarnings("serial")
public class CalculatedMeasuresDialog extends JDialog implements CalculatedMeasuresSQLOperationsNotifier {
  private JLabel schemaLabel, cubeNameLabel, schemaName, cubeNameText;
  private JButton helpButton, cancel, commit;
  private JLabel addMeasureLabel;
  private JLabel removeMeasureLabel;
  /**
   * Main editable grid; each row is one calculated measure, with its columns at the index
   * constants below.
   */
  private GenericTable calculatedMeasuresTable;
  private JScrollPane measuresPane;
  private CalculatedMeasuresTableModel tableModel;
  private GenericTable referencesTable, dependenciesTable;
  private ReferencesTableModel referencesTableModel, dependenciesTableModel;
  private Cube cube;
  private Connection conn;
  /**
   * Persistence object that collects queued adds, updates, removals and descriptions, generates
   * the SQLXML and commits; it also reports progress back to this dialog.
   */
  private CubeCalcPersist calcCreator;
  private SyntaxBuilderPanel expressionBuilder;
  /**
   * Application-level cube built from the model cube in initComponents; it is the target passed to
   * calcCreator for descriptions, new measures and existence checks.
   */
  private oracle.olap.app.olapmetadata.Cube appCube;
  //Error Display
  private final ErrorDisplay errorDisplay;
  //Table columns
  public static final int MEASURE_NAME_COLUMN 				= 0;
  /**
   * Column indexes shared by the measures table and both reference tables; the row arrays built in
   * addCalcReferences and addCalcDependencies follow the same order, name first and expression
   * last.
   */
  public static final int MEASURE_DESCRIPTION_COLUMN 		= 1;
  public static final int MEASURE_SHORT_DESCRIPTION_COLUMN 	= 2;
  public static final int MEASURE_LONG_DESCRIPTION_COLUMN 	= 3;
  public static final int MEASURE_EXPRESSION_COLUMN 		= 4;
  /**
   * Description kinds passed to calcCreator.setDescription, one call per kind for each new measure
   * at commit.
   */
  public static final String MEASURE_DESCRIPTION = "DESCRIPTION";
  public static final String MEASURE_SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
  public static final String MEASURE_LONG_DESCRIPTION = "LONG_DESCRIPTION";
  /**
   * Operation codes compared case-insensitively in notifyProgress to choose which list of names to
   * report.
   */
  public static final String OPERATION_ADD = "ADD";
  public static final String OPERATION_UPDATE = "UPDATE";
  public static final String OPERATION_REMOVE = "REMOVE";
  /**
   * Parse-node type that marks a measure reference when walking a parsed expression.
   */
  public static final String MEASURE_TYPE = "MEASURE";
  /**
   * Suffix tried for the next default measure name; it only grows, so each later add starts
   * searching where the last one stopped.
   */
  private int newMeasureCount = 1;
  //previous row selection
  private int previousRow = -1;
  //actions
  private Action closeAction;
  //measure names
  private Map<Integer, RenameMeasure> existingMeasureNames;
  /**
   * Rows of existing measures whose cells were edited; the value equals the key, and the keys are
   * shifted when a row above is removed.
   */
  private Map<Integer, Integer> updatedMeasures;
  /**
   * Set by any table model event and by add or remove; when still false, OK closes without
   * touching the database.
   */
  private boolean changed = false;
  /**
   * Holds the background commit; a new worker is created on each OK that reaches the commit step.
   */
  private transient SwingWorker worker;
  /**
   * Created per commit; notifyProgress, showSummary and the worker's done method all write to it.
   */
  private CalculatedMeasuresConfirmationDialog confirmationDialog;
  private String windowTitle;
  //Advanced Options panel
  private JPanel referencesDependenciesPanel;
  private Frame parentFrame;
  /**
   * Comma-terminated name lists, such as "M1,M2,", built during commit and removal and shown in
   * progress notifications.
   */
  private StringBuffer createdMeasures;
  private StringBuffer deletedMeasures;
  private StringBuffer modifiedMeasures;
  /**
   * Parses stored expressions so addCalcReferences can find the measures they name.
   */
  private OLAPISyntaxParser parser;
  private DBObjectProvider dbObjectProvider;
  private MeasureNameValidator validator;
  private static final Logger LOG = Logger.getLogger(CalculatedMeasuresDialog.class.getName());

  /**
   * Stores the collaborators and builds the whole dialog at once; the connection is used to
   * populate the schema for the parser and to create the expression builder, so construction can
   * fail with SQL or I/O errors.
   */
  public CalculatedMeasuresDialog(Frame parentFrame, String windowTitle, Cube cube, Connection conn, CubeCalcPersist calcCreator, ErrorDisplay errorDisplay, DBObjectProvider dbObjectProvider)
                          throws SQLException, IOException {
    super(parentFrame, windowTitle);
    this.windowTitle = windowTitle;
    this.cube = cube;
    this.conn = conn;
    this.calcCreator = calcCreator;
    this.errorDisplay = errorDisplay;
    this.parentFrame = parentFrame; 
    this.dbObjectProvider = dbObjectProvider;
    init();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

  /**
   * Order matters here: the maps and buffers must exist before any table event, and initComponents
   * creates the table model and closeAction that layoutComponents and registerKeyboardActions then
   * use.
   */
  private void init() throws SQLException, IOException {
    //renamed existing measures
    existingMeasureNames = new HashMap<Integer, RenameMeasure>();
    //updated measures
    updatedMeasures = new HashMap<Integer, Integer>();
    //notification update
    createdMeasures = new StringBuffer();
    deletedMeasures = new StringBuffer();
    modifiedMeasures = new StringBuffer();
    // A database wrapper on the same connection lets the syntax builder load the cube's schema
    // named under the SCHEMA property.
    Database database = new DatabaseImpl();
    database.setConnection(conn);
    Properties props = new Properties();
    props.setProperty("SCHEMA", cube.getSchema().getName());
    //Populate schema
    oracle.olap.app.olapmetadata.Schema schema = SyntaxBuilderLauncher.populateSchema(null, props, cube, database);
    //Parser for the measure expressions of the current cube
    parser = new OLAPISyntaxParser(schema, props);
    initComponents();
    layoutComponents();
    registerKeyboardActions();
    // Modal, so the caller's setVisible(true) blocks until the dialog is disposed.
    setModal(true);
    setMinimumSize(new Dimension(800, 650));
  }

  /**
   * Swaps the row shown in the expression builder. The parameter is the newly selected row and
   * shadows the field, which still holds the row loaded before; for example with the field at 2
   * and a click on row 5, row 2 is saved from the builder, then row 5's expression is loaded and
   * the field becomes 5.
   */
  private void processSelectionChange(int previousRow) throws SQLException, IOException {
	// -1 means no row has been loaded yet, so there is nothing to write back.
	if (this.previousRow != -1) {
	  LOG.log(Level.FINEST, String.format("update row with syntax builder (row NOT selected)[%s,%s,%s]", this.previousRow, tableModel.getValueAt(this.previousRow, MEASURE_EXPRESSION_COLUMN), expressionBuilder.getText()));	
	  updateModel(this.previousRow);
	}
    //Updated with current selected measure and calculation
	LOG.log(Level.FINEST, String.format("load row into syntax builder (row selected) [%s,%s]", previousRow, tableModel.getValueAt(previousRow, MEASURE_EXPRESSION_COLUMN)));
    //reference table
    referencesTableModel.clear();
    expressionBuilder.setText((String)tableModel.getValueAt(previousRow, MEASURE_EXPRESSION_COLUMN));
    // Recorded only after the builder holds the new row's text, so the next save targets the right
    // row.
    this.previousRow = previousRow;
    //check to see what other calculations depend on the measure the user clicked on
    dependenciesTableModel.clear();
    // Dependencies are found by name, so they are rebuilt for each newly selected row.
    this.addCalcDependencies((String)tableModel.getValueAt(previousRow, MEASURE_NAME_COLUMN));
  }

  /**
   * Writes the builder's current syntax into the given row when it is non-blank and differs from
   * the stored expression, then lists the measures that row's calculation reaches.
   */
  private void updateModel(int row) throws SQLException, IOException {
	// A negative row means nothing is loaded, as after a removal resets previousRow.
	if (row < 0){
	  return;
	}
    String syntax = expressionBuilder.getSyntax();
    // The single space is the text RemoveMeasure puts in the builder, so a cleared builder never
    // overwrites an expression.
    if (!syntax.equals("") && !syntax.equals(" ") && !syntax.equals(tableModel.getValueAt(row, MEASURE_EXPRESSION_COLUMN))) {
      referencesTableModel.clear();
      saveMeasureExpression(row);
    }
    //Check to see what measures you depend on
    this.addCalcReferences(cube.findCalculatedMeasure(String.valueOf(tableModel.getValueAt(row, MEASURE_NAME_COLUMN))));
  }

  /**
   * Stores the builder's text as the expression and records the type of the template it matches,
   * or null when none matches, so commit can pass that type to calcCreator.
   */
  private void saveMeasureExpression(int row) throws SQLException, IOException {
    tableModel.setValueAt(expressionBuilder.getText(), row, MEASURE_EXPRESSION_COLUMN);
    Template template = expressionBuilder.getMatchingTemplate();
    String measureExpressionType = null;
    if (template != null) {
      measureExpressionType = template.getType();
    }
    tableModel.setCalculatedMeasureExpressionType(measureExpressionType, row);
  }

  /**
   * Builds the labels, the measures table, the expression builder and the actions; it must run
   * before layoutComponents, which places these components.
   */
  private void initComponents() throws SQLException, IOException {
    this.schemaLabel = new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.SCHEMA_LABEL"));
    this.cubeNameLabel = new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.CUBE_NAME_LABEL"));
    this.schemaName = new JLabel(cube.getSchema().getName());
    this.schemaName.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.cubeNameText = new JLabel(cube.getName());
    this.cubeNameText.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    //calculated Measures
    initCalculatedMeasuresTable();
    // The builder starts empty; rows are loaded into it on selection.
    expressionBuilder = MeasureExpressionBuilder.createBuilder(cube, "", conn);
    //Get notified when user is typing
    expressionBuilder.addCodeEditorTextListener(new CodeEditorTextListener() {
      // Row seen at the last syntax check, kept by this listener alone.
      int prevRow = -1;

      public void textChanged(String text) { }

      // Writes back only when the lead row is the same as at the previous check, so the first
      // check after a selection change just records the row. For example with prevRow at -1 and
      // row 3 selected nothing is saved; the next check with row 3 still selected saves into row
      // 3.
      public void syntaxChecked(String sql, boolean isValidSynatx) throws SQLException, IOException {
	    int row = calculatedMeasuresTable.getSelectionModel().getLeadSelectionIndex();
	    if (prevRow == row){
	      updateModel(row);
	    }	      
        prevRow = row;
      }
    });
    this.closeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ev) {
        close();
      }
    };
    appCube = new oracle.olap.app.olapmetadata.Cube(new Schema(cube.getSchema().getName()), cube.getAnalyticWorkspace(), cube.getName(),
            cube.getDescription(), "", false);
    // Registers this dialog as the progress callback, so calcCreator's operations reach
    // notifyProgress.
    calcCreator.setProgressNotifier(this);
  }

  /**
   * Fills the references table with every measure reached from the given calculated measure,
   * walking expressions with a stack. Stored measures are listed with an empty expression and not
   * followed; calculated ones are listed and, the first time they are seen, pushed to be parsed in
   * turn. The visited set stops cycles: if A uses B and B uses A, B is expanded once and A is
   * never pushed again.
   */
  private void addCalcReferences(CubeCalculatedMeasure measure) {
    Stack<CubeCalculatedMeasure> cubeMeasureStack = new Stack<CubeCalculatedMeasure>();
    Set<CubeCalculatedMeasure> visitedMeasures = new HashSet<CubeCalculatedMeasure>();
    cubeMeasureStack.push(measure);
    visitedMeasures.add(measure);
	while (!cubeMeasureStack.isEmpty()) {
	  CubeCalculatedMeasure calcMeasure = cubeMeasureStack.pop();
      parser.setSyntax(calcMeasure.getMeasureExpression());
      ParseNode root = new ParseNode();
      // An expression that fails to parse adds nothing, and its references are not followed.
      if (parser.parseSyntax(root)) {
        Enumeration<?> enumNodes = root.breadthFirstEnumeration();
        while (enumNodes.hasMoreElements()) {
          ParseNode node = (ParseNode) enumNodes.nextElement();
          // check for measure
          if ((node.getType() != null) && (node.getType().equalsIgnoreCase(MEASURE_TYPE))) {
            String prefixedName = String.valueOf(node.getUserObject());
            // Drops any qualifier before the last dot, so "SALES_CUBE.SALES" becomes "SALES"; a
            // name without a dot is kept whole because lastIndexOf gives -1 and the substring
            // starts at 0.
            String unprefixedName = prefixedName.substring(prefixedName.lastIndexOf(".") + 1);
            // Stored measures are checked first, so a stored and a calculated measure with the
            // same name resolve to the stored one.
            CubeMeasure cubeMeasure = cube.findMeasure(unprefixedName);
            if (cubeMeasure != null) {
              Object[] rowValues = new Object[] { cubeMeasure.getName(), cubeMeasure.getDescription(), cubeMeasure.getShortDescription(),
                  cubeMeasure.getLongDescription(), "" };
              referencesTableModel.addRow(rowValues);
            } else {
              CubeCalculatedMeasure cubeCalculated = cube.findCalculatedMeasure(unprefixedName);
              if (cubeCalculated != null) {
            	Object[] rowValues = new Object[] { cubeCalculated.getName(), cubeCalculated.getDescription(), cubeCalculated.getShortDescription(),
                                          cubeCalculated.getLongDescription(), cubeCalculated.getMeasureExpression() };
            	// A calculated measure reached from several expressions gets a row each time but
            	// is parsed only once.
            	if (visitedMeasures.add(cubeCalculated)) {
            	  cubeMeasureStack.push(cubeCalculated);
            	}
                referencesTableModel.addRow(rowValues);
              }
            }
          }
        }
      }	  
    }
  }

  /**
   * Lists each calculated measure of the cube whose expression text contains the given name as a
   * plain, case-sensitive substring; no parsing is done, and the measure's own row is included
   * when its expression contains its own name.
   */
  private void addCalcDependencies(String measureName) {
    //Find measure name in reference measure expression
    for (CubeCalculatedMeasure cubeMeasure : cube.getCalculatedMeasures()) {
      String measureExpr = cubeMeasure.getMeasureExpression();
      if (measureExpr.indexOf(measureName) >= 0) {
        Object[] rowValues = new Object[] { cubeMeasure.getName(), cubeMeasure.getDescription(), cubeMeasure.getShortDescription(),
             cubeMeasure.getLongDescription(), cubeMeasure.getMeasureExpression() };
        dependenciesTableModel.addRow(rowValues);
      }
    }
  }

  private void showError(Exception ex) {
    ExceptionHandler.handleException(ex);
  }

  /**
   * Pushes all edits to the database. The steps run in order: refuse an empty table, close if
   * nothing changed, lock the controls, queue removal of renamed measures' old names, queue each
   * new measure with its three descriptions, queue updates of edited existing rows, show the
   * generated SQLXML, then commit in the background. Any exception before the worker starts
   * propagates to the OK listener, which re-enables the buttons.
   */
  private void commitChanges() throws SQLException, IOException, Exception {
    //If no measures
	if (tableModel.getRowCount() == 0) {
      JOptionPane.showMessageDialog(this, OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.ADD_MEASURES_NOTIFY"), OLAPArb.getString("MEASURE_PICKER_CALC_MEASURES"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    //If have not changed anything just close
    if(!changed) {
      // Nothing to save, so the dialog closes without calling calcCreator.
      dispose();		
      return;
    } 
    //disable stuff
    commit.setEnabled(false);
    helpButton.setEnabled(false);
    cancel.setEnabled(false);
    addMeasureLabel.setEnabled(false);
    removeMeasureLabel.setEnabled(false);
    // Removals of old names are queued before any add or update.
    decode_Measure_Name_Area();
    //dirty check directly from cube instead of table model
    for (CubeCalculatedMeasure measure : cube.getCalculatedMeasures()) {
      // New measures are read from the cube, not the table, so their current names, types and
      // expressions are what get created.
      if (measure.getNewObject()) {
        try {
          addMeasureDescription(measure.getName(), MEASURE_DESCRIPTION, measure.getDescription());
          addMeasureDescription(measure.getName(), MEASURE_LONG_DESCRIPTION, measure.getLongDescription());
          addMeasureDescription(measure.getName(), MEASURE_SHORT_DESCRIPTION, measure.getShortDescription());
          createDerivedMeasure(measure.getName(), measure.getCalculatedMeasureType(), measure.getMeasureExpression());
          //Update the notification area
          createdMeasures.append(measure.getName() + ",");
        } catch (SQLException ex) {
          throw ex;
        } catch (IOException ex) {
          throw ex;
        } catch (Exception ex) {
          throw ex;
        }
      }
    }
    //Update measures if any
    if(!updatedMeasures.isEmpty()) {
      // Keys are current table rows, so the name, expression, type and descriptions come from the
      // table as edited.
      for(Integer row : updatedMeasures.keySet()) {
        int rowInt = row;
        calcCreator.addUpdateMeasure(String.valueOf(tableModel.getValueAt(rowInt, MEASURE_NAME_COLUMN)), 
                                  String.valueOf(tableModel.getValueAt(rowInt, MEASURE_EXPRESSION_COLUMN)), 
                                  tableModel.getCalculatedMeasureExpressionType(rowInt), 
                                  (String) tableModel.getValueAt(rowInt, MEASURE_DESCRIPTION_COLUMN), 
                                  (String) tableModel.getValueAt(rowInt, MEASURE_SHORT_DESCRIPTION_COLUMN), 
                                  (String) tableModel.getValueAt(rowInt, MEASURE_LONG_DESCRIPTION_COLUMN));
        //Update the notification area
        modifiedMeasures.append(tableModel.getValueAt(rowInt, MEASURE_NAME_COLUMN) + ",");
      }
    }    
    //Set SQLXML    
    String sqlXML = calcCreator.generateSQLXML();
    //Show me the SQLXML Summary
    new CalculatedMeasuresSummarySQLXML(parentFrame, windowTitle, sqlXML).setVisible(true);
    //execute sql statements
    worker = new SwingWorker() {
      // Runs calcCreator.commit off the event thread; done then runs on the event thread once it
      // finishes.
      @Override
      protected Object doInBackground() throws Exception {
        calcCreator.commit();
        return null;
      }

      @Override
      protected void done() {
        // get rethrows a failure from commit wrapped in ExecutionException, whose cause's message
        // is shown in the confirmation dialog; success shows the completion summary.
        try {
          get();
          showSummary();
        } catch (ExecutionException ex) {
          confirmationDialog.addNotification(ex.getCause().getMessage());
        } catch (InterruptedException ex) {
        }
      }
    };
    //Confirmation dialog with progress bar
    confirmationDialog = new CalculatedMeasuresConfirmationDialog(parentFrame, this, windowTitle);      
    // The confirmation dialog is created just before the worker starts, since notifyProgress and
    // done both write to it.
    worker.execute();
    confirmationDialog.setVisible(true);	
  }

  /**
   * Fills the progress bar and adds the done message; reached only when commit returned normally.
   */
  private void showSummary() {
    confirmationDialog.updateProgressBar(100);
    //Show complete
    confirmationDialog.addNotification(OLAPArb.getString("CREATE_DERIVED_MEASURES_DIALOG.NOTIFY_DONE"));
  }
  
  /**
   * Queues a removal of the stored name for each existing measure renamed in the table. New
   * measures never get entries, since saveOldMeasureName skips them, so only names already in the
   * cube are dropped.
   */
  private void decode_Measure_Name_Area() { 
    // The measure is updated under its new name, so only the old name is dropped.
    for(Entry<Integer,RenameMeasure> entry : existingMeasureNames.entrySet()){
      RenameMeasure measure = entry.getValue(); 
      calcCreator.addRemoveMeasure(measure.getOldName(), cube.getName());
    }
  }

  /**
   * Sets one description kind for a measure on appCube through calcCreator.
   */
  private void addMeasureDescription(String measureName, String descType, String desc) throws SQLException, IOException, Exception {
    calcCreator.setDescription(appCube, measureName, descType, desc);
  }

  /**
   * Queues creation of a calculated measure on appCube with the given type and expression.
   */
  private void createDerivedMeasure(String measureName, String measureType, String measureExpr) throws SQLException, IOException, Exception {
	calcCreator.addDerivedMeasure(appCube, measureName, measureType, measureExpr, null);
  }

  /**
   * Lays out six grid rows: schema, cube name, the split pane with the table above the builder,
   * the advanced checkbox, the hidden references panel and the button bar. The split pane takes
   * most of the vertical weight (0.80) and the references panel a little (0.10); the other rows do
   * not grow.
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());
    int x = 0, y = 0, fill = GridBagConstraints.HORIZONTAL;
    add(schemaLabel, new GridBagConstraints(x, y, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(schemaName, new GridBagConstraints(++x, y, 1, 1, 1d, 0d, GridBagConstraints.WEST, fill, new Insets(5, 0, 0, 0), 0, 0));
    JLabel performance = new JLabel();
    performance.setIcon(OracleIcons.getIcon("header/database.png"));
    JPanel performancePanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    performancePanel.add(performance);
    // The icon panel spans the schema and cube rows on the right.
    add(performancePanel, new GridBagConstraints(++x, y, 1, 2, 1d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(cubeNameLabel, new GridBagConstraints(x = 0, ++y, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(cubeNameText, new GridBagConstraints(++x, y, 1, 1, 1d, 0d, GridBagConstraints.WEST, fill, new Insets(0, 0, 0, 0), 0, 0));
    JSplitPane eastSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getMeasuresTablePanel(), expressionBuilder);
    // Gives the measures table 150 pixels above the builder at first.
    eastSplitPane.setDividerLocation(150);
    add(eastSplitPane, new GridBagConstraints(x = 0, ++y, 3, 1, 0d, 0.80, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    //add advanced options checkbox
    JCheckBox advancedOptions = new JCheckBox(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.ADVANCED_OPTIONS"));
    // Starts unchecked to match the references panel, which is created hidden.
    advancedOptions.setSelected(false);
    add(advancedOptions, new GridBagConstraints(x = 0, ++y, 3, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    advancedOptions.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (((JCheckBox)e.getItemSelectable()).isSelected()) {
          referencesDependenciesPanel.setVisible(true);
        } else {
          referencesDependenciesPanel.setVisible(false);
        }
      }
    });
    //add references and dependencies
    referencesDependenciesPanel = createReferencesDependenciesPanel();
    // Created after the listener is attached; the listener reads the field only when the box is
    // toggled, by which time it is set.
    add(referencesDependenciesPanel, new GridBagConstraints(x = 0, ++y, 3, 1, 0d, 0.10, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    helpButton = new JButton(StringUtils.stripMnemonic(OLAPArb.getString("DIALOG_HELP_BUTTON_TEXT")));
    commit = new JButton(OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
    cancel = new JButton(OLAPArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
    cancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    //Commit
    commit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // All three failure kinds restore cancel, OK and help and pass the exception to the shared
        // handler; the dialog stays open.
        try {
          commitChanges();
        } catch (SQLException ex) {
          cancel.setEnabled(true);
          commit.setEnabled(true);
          helpButton.setEnabled(true);
          showError(ex);
        } catch (IOException ex) {
          cancel.setEnabled(true);
          commit.setEnabled(true);
          helpButton.setEnabled(true);
          showError(ex);
        } catch (Exception ex) {
          cancel.setEnabled(true);
          commit.setEnabled(true);
          helpButton.setEnabled(true);
          showError(ex);
        }
      }
    });
    DialogButtonBar buttons = new DialogButtonBar();
    buttons.add(commit, DialogButtonBar.CONSTRAINT_APPLY);
    buttons.add(cancel, DialogButtonBar.CONSTRAINT_CANCEL);
    buttons.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
    //Add buttons
    add(buttons, new GridBagConstraints(x = 0, ++y, 3, 1, 1d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 12), 0, 0));
  }

  /**
   * Builds the advanced panel with two tabs, references and dependencies, each a table on its own
   * ReferencesTableModel. The panel starts hidden and is shown by the advanced options checkbox.
   */
  private JPanel createReferencesDependenciesPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    //tabbed pane
    JTabbedPane calcGroupsTabbedPane = new JTabbedPane();
    calcGroupsTabbedPane.setVisible(true);
    panel.setVisible(false);

    referencesTableModel = new ReferencesTableModel();
    referencesTable = new GenericTable(referencesTableModel);
    //Do not show the column selector
    referencesTable.setColumnSelectorAvailable(false);
    referencesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Uses the same five column widths as the measures table, so these models are expected to have
    // columns 0 to 4.
    resizeCalculatedMeasuresTableColumns(referencesTable);
    JScrollPane referencesScrollPane = new JScrollPane(referencesTable);
    dependenciesTableModel = new ReferencesTableModel();
    dependenciesTable = new GenericTable(dependenciesTableModel); 
    //Do not show the column selector
    dependenciesTable.setColumnSelectorAvailable(false);
    dependenciesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    resizeCalculatedMeasuresTableColumns(dependenciesTable);
    JScrollPane dependenciesScrollPane = new JScrollPane(dependenciesTable);

    //Add tables to the tabs
    calcGroupsTabbedPane.addTab(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.REFERENCES_TAB"), referencesScrollPane);
    calcGroupsTabbedPane.addTab(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB"), dependenciesScrollPane);
    panel.add(calcGroupsTabbedPane, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Creates the measures table model, the table and its listeners. The model subclass records
   * renames of existing measures by row in existingMeasureNames.
   */
  private void initCalculatedMeasuresTable() {
    tableModel = new CalculatedMeasuresTableModel(cube) {
      @Override
      public void saveOldMeasureName(String measureOldName, int row) {
        // Renames of measures still new in the cube are not recorded; they are created under their
        // final name at commit.
        if (!cube.isNewMeasure((String)tableModel.getValueAt(row, MEASURE_NAME_COLUMN))){
          // A second rename of the same row keeps the first old name and only updates the new one:
          // renaming M1 to M2 and then to M3 leaves old M1, new M3, so the stored M1 is what gets
          // removed.
          if (existingMeasureNames.containsKey(row)) {
            existingMeasureNames.get(row).setNewName((String)tableModel.getValueAt(row, MEASURE_NAME_COLUMN));
          } else {
            existingMeasureNames.put(row, new RenameMeasure(measureOldName, (String)tableModel.getValueAt(row, MEASURE_NAME_COLUMN)));
          }
        }
      }
    };
    calculatedMeasuresTable = new GenericTable(tableModel);
    calculatedMeasuresTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Cell selection with single selection mode means one cell is selected at a time; its row is
    // what the listeners treat as the current measure.
    calculatedMeasuresTable.setRowSelectionAllowed(false);
    calculatedMeasuresTable.setColumnSelectorAvailable(false);
    calculatedMeasuresTable.setCellSelectionEnabled(true);
    resizeCalculatedMeasuresTableColumns(calculatedMeasuresTable);
    calculatedMeasuresTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Mouse clicks and arrow-key releases both route into processSelectionChange.
    calculatedMeasuresTable.addMouseListener(new CalculatedMeasuresTableRowClicked());
    calculatedMeasuresTable.addKeyListener(new CalculatedMeasuresTableKeyPressed());
    calculatedMeasuresTable.getModel().addTableModelListener(new CalculatedMeasuresTableModelChanged());
    setCalculatedMeasuresTableCellEditor();
  }

  /**
   * Sets preferred widths by the shared column indexes, giving the expression column 385 pixels
   * and the others 100 each.
   */
  private void resizeCalculatedMeasuresTableColumns(GenericTable table) {
    table.getColumnModel().getColumn(MEASURE_NAME_COLUMN).setPreferredWidth(100);
    table.getColumnModel().getColumn(MEASURE_DESCRIPTION_COLUMN).setPreferredWidth(100);
    table.getColumnModel().getColumn(MEASURE_SHORT_DESCRIPTION_COLUMN).setPreferredWidth(100);
    table.getColumnModel().getColumn(MEASURE_LONG_DESCRIPTION_COLUMN).setPreferredWidth(100);
    table.getColumnModel().getColumn(MEASURE_EXPRESSION_COLUMN).setPreferredWidth(385);
  }

  /**
   * Names typed in the name column are checked by a validator backed by the database object
   * provider.
   */
  private void setCalculatedMeasuresTableCellEditor() {
    validator = new CalculatedMeasureNameValidator(dbObjectProvider);
    calculatedMeasuresTable.getColumnModel().getColumn(MEASURE_NAME_COLUMN)
           .setCellEditor(new CalculatedMeasuresNameCellEditor(this, cube, validator));
  }

  /**
   * Wraps the measures table in a titled component whose control bar holds the add and remove
   * icons.
   */
  private JPanel getMeasuresTablePanel() {
    ComponentWithTitlebar table = new ComponentWithTitlebar();
    table.setLabel(new JLabel(OLAPArb.getString("MEASURE_PICKER_CALC_MEASURES")));
    table.setControlBar(createControlBar());
    measuresPane = new JScrollPane(calculatedMeasuresTable);
    measuresPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    measuresPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    table.setComponent(measuresPane);
    return table;
  }

  /**
   * Factory method to instantiate the toolbar with the add and remove measure controls.
   *
   * @return ControlBar
   */
  private ControlBar createControlBar() {
    ControlBar controls = new ControlBar();
    //add measure label
    addMeasureLabel = new JLabel();
    addMeasureLabel.setIcon(OracleIcons.getIcon("add.png"));
    controls.add(addMeasureLabel);
    //remove measure label
    removeMeasureLabel = new JLabel();
    removeMeasureLabel.setIcon(OracleIcons.getIcon("delete.png"));
    controls.add(Box.createRigidArea(new Dimension(5, 16)));
    controls.add(removeMeasureLabel);
    // Remove starts disabled for a cube with no calculated measures; AddNewMeasure enables it and
    // RemoveMeasure disables it again when the last row goes.
    if (tableModel.getRowCount() == 0) {
      removeMeasureLabel.setEnabled(false);
    }
    addMeasureLabel.addMouseListener(new AddNewMeasure());
    removeMeasureLabel.addMouseListener(new RemoveMeasure());
    return controls;
  }

  /**
   * Used by Cancel and Escape; it discards the edits without calling calcCreator.
   */
  private void close() {
    dispose();
  }

  /**
   * Escape runs closeAction while focus is anywhere inside the dialog.
   */
  private void registerKeyboardActions() {
    getRootPane().registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Matches names ignoring case; a name not found in the cube counts as new.
   */
  private boolean isNewMeasure(String measureName) {
    for (CubeCalculatedMeasure measure : cube.getCalculatedMeasures()) {
      if (measure.getName().equalsIgnoreCase(measureName)){
     	return measure.getNewObject();
      }
    }
    return true;
  }

  /**
   * True when the cube holds a calculated measure of that name, ignoring case.
   */
  private boolean isMeasureCreated(String measureName) {
    CubeCalculatedMeasure[] measures = cube.getCalculatedMeasures();
    for (CubeCalculatedMeasure measure : measures) {
      if (measure.getName().equalsIgnoreCase(measureName)){
      	return true;
      }
    }
    return false;
  }

  //Helps to notify progress bar as well as notification area
  public void notifyProgress(String progressOperation, int percentComplete) {
    // The bar moves for every operation; only the add, update and remove codes also add a message,
    // each listing the names gathered in its buffer.
    confirmationDialog.updateProgressBar(percentComplete);
    if(progressOperation.equalsIgnoreCase(OPERATION_ADD)) {
      confirmationDialog.addNotification(OLAPArb.format("CREATE_DERIVED_MEASURE_DIALOG.NOTIFY_ADDING_MEASURE", createdMeasures.toString()));
    } else if(progressOperation.equalsIgnoreCase(OPERATION_UPDATE)) {
      confirmationDialog.addNotification(OLAPArb.format("CREATE_DERIVED_MEASURE_DIALOG.NOTIFY_UPDATING_MEASURE", modifiedMeasures.toString()));
    } else if(progressOperation.equalsIgnoreCase(OPERATION_REMOVE)) {
  	  confirmationDialog.addNotification(OLAPArb.format("CREATE_DERIVED_MEASURE_DIALOG.NOTIFY_REMOVING_MEASURE", deletedMeasures.toString()));
    }
  }
  
  /**
   * Loads the clicked row; clicks below the last row give -1 and are ignored. Failures are only
   * logged, so the builder may keep the previous text.
   */
  private class CalculatedMeasuresTableRowClicked extends MouseAdapter {
	  
    @Override
    public void mouseClicked(MouseEvent e) {
      int row = calculatedMeasuresTable.rowAtPoint(e.getPoint());
      if (row < 0) {
        return;
      }
      try {
    	processSelectionChange(row);
      } catch (Throwable ex) {
    	LOG.log(Level.SEVERE, ex.getMessage(), ex);
      }
    }
  }

  private class CalculatedMeasuresTableKeyPressed extends KeyAdapter {

    @Override
    public void keyReleased(KeyEvent e) {
      // Only arrow keys change the row here; on release the table has already moved the selection,
      // so getSelectedRow gives the new row.
      if ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN)) {
        int row = calculatedMeasuresTable.getSelectedRow();
        try {
          processSelectionChange(row);
        } catch (Throwable ex) {
          LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
      }
    }
  }

  /*
   * Table Model Listener
   */
  private class CalculatedMeasuresTableModelChanged implements TableModelListener {

    /**
     * Marks the dialog changed for every event, then, for a single cell of an existing measure,
     * installs a renderer for that cell and records the row for update at commit. Events with a
     * column or row below zero, such as whole-table changes, only set the flag.
     */
    public void tableChanged(TableModelEvent e) {
      int row = e.getLastRow();
      int column = e.getColumn();
      changed = true;
      if (column < 0 || row < 0) {
        return;
      }
      TableModel model = (TableModel) e.getSource();
      // The name is read from the changed row, so after a rename it is the new name that is looked
      // up.
      if (!cube.isNewMeasure((String)model.getValueAt(row, MEASURE_NAME_COLUMN))) {
        // The renderer is set on the whole column but is given the row and column of this edit.
        calculatedMeasuresTable.getColumnModel().getColumn(column).setCellRenderer(new CalculatedMeasuresTableCellRenderer(row, column));
        if(!updatedMeasures.containsKey(row)) {
          updatedMeasures.put(row, row);
        }
      } 
    }
  }

  /* Create New Measure */
  private class AddNewMeasure extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent evt) {
      // Finds the lowest free suffix from the current counter: if the names for 1 and 2 already
      // exist it stops at 3.
      while (cube.findCalculatedMeasure(OLAPArb.format("CREATE_DERIVED_MEASURE_DIALOG.NEW_MEASURE_NAME", newMeasureCount)) != null) {
        ++newMeasureCount;
      }
      referencesTableModel.clear();
      CubeCalculatedMeasure measure = new CubeCalculatedMeasure(OLAPArb.format("CREATE_DERIVED_MEASURE_DIALOG.NEW_MEASURE_NAME", newMeasureCount));
      measure.setCube(cube);
      measure.setDescription(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_DESCRIPTION"));
      measure.setShortDescription(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_SHORT_DESCRIPTION"));
      measure.setLongDescription(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_LONG_DESCRIPTION"));
      // The default expression multiplies the cube's first stored measure by 0.9, such as
      // CUBE.SALES*0.9; Locale.ROOT keeps the decimal separator a dot. The indexing expects the
      // cube to have at least one stored measure.
      measure.setMeasureExpression(String.format(Locale.ROOT, "%s.%s*%.1f", cube.getName(), cube.getMeasures()[0].getName(), .9d));
      // Marked new so tableChanged, saveOldMeasureName and commit treat it as an add rather than
      // as an update or rename.
      measure.setNewObject();
      //add to table
      tableModel.addRow(measure);
      //select
      calculatedMeasuresTable.changeSelection(tableModel.getRowCount() - 1, MEASURE_NAME_COLUMN, false, false);
      calculatedMeasuresTable.scrollToSelection();
      //Updated with current selected measure and calculation
      expressionBuilder.setText(measure.getMeasureExpression());
      // The new row becomes the loaded row, so the next selection change saves the builder's text
      // into it.
      previousRow = tableModel.getRowCount() - 1;
      changed = true;
      removeMeasureLabel.setEnabled(true);
    }
  }

  /* Remove Measure */
  private class RemoveMeasure extends MouseAdapter {

    /**
     * Removes the selected measure. A measure already in the database and not new is blocked while
     * others depend on it; otherwise its removal is queued. Then the row leaves the table and the
     * row-keyed maps are shifted to match the new row numbers.
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
      if (tableModel.getRowCount() > 0) {
        // With no lead selection nothing is removed, but the flag is still set and both reference
        // tables are cleared.
        if (calculatedMeasuresTable.getSelectionModel().getLeadSelectionIndex() >= 0) {
          int selectedRow = calculatedMeasuresTable.getSelectionModel().getLeadSelectionIndex();
          //check to see if measure is used in cube
          try {
            //only show message when measure is not a new measure
            if (calcCreator.isMeasureCreated(appCube, (String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN)) &&
                                                 !cube.isNewMeasure((String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN))) {
              // Dependents come back as text; any non-empty text blocks the removal with an error
              // message.
              StringBuffer dependents = cube.getMeasureDependencies((String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN));
              if (dependents.length() > 0) {
                JOptionPane.showMessageDialog(CalculatedMeasuresDialog.this,
                                          OLAPArb.format("CREATE_DERIVED_MEASURES_DIALOG.REMOVE_MEASURE_WARNING", 
                                          (String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN), dependents.toString()),
                                          windowTitle, JOptionPane.ERROR_MESSAGE);
        	    return;
              }
              // Queued under the row's current name.
              calcCreator.addRemoveMeasure((String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN), cube.getName());
            }
            //remove measure from SQLXML
            if(updatedMeasures.containsKey(selectedRow)) {
              // An edited existing row that is removed is no longer sent as an update.
              updatedMeasures.remove(selectedRow);
            }        
            // Update the notification area
            deletedMeasures.append((String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN) + ",");
          } catch (Exception ex) { 
            // On any failure the row is kept and none of the steps below run.
            showError(ex);
            return;
          }	
          // Removed by name, so the model's rows below move up by one.
          tableModel.removeRow((String)tableModel.getValueAt(selectedRow, MEASURE_NAME_COLUMN));
          // The rows below the removed one move up, and so do the keys kept for them. A renamed
          // measure that is removed drops its old name.
          RenameMeasure renamed = existingMeasureNames.remove(selectedRow);
          if (renamed != null) {
            calcCreator.addRemoveMeasure(renamed.getOldName(), cube.getName());
          }
          // Keys must match the table after the removal, which moved every later row up by one.
          shiftRowsAfter(existingMeasureNames, selectedRow);
          shiftRowsAfter(updatedMeasures, selectedRow);
          // each updated row's value is its own row, as it was put
          updatedMeasures.replaceAll((row, same) -> row);
          // -1 stops the next selection from saving the builder's text into a row that has moved.
          previousRow = -1;
          //Updated with null calculation
          expressionBuilder.setText(" ");
          referencesTableModel.clear();
        }
        changed = true;
        if (tableModel.getRowCount() == 0) {
          removeMeasureLabel.setEnabled(false);
        }
        referencesTableModel.clear();
        dependenciesTableModel.clear();
      } 
    }
  }

  /**
   * Moves the keys of the rows below a removed row up by one, as the table's rows move.
   */
  private static <V> void shiftRowsAfter(Map<Integer, V> rows, int removedRow) {
    // Walks the keys in ascending order so each key moves into a slot already vacated: with keys
    // 1, 3 and 4 after removing row 2, 3 becomes 2 and then 4 becomes 3, whereas descending order
    // would overwrite 3 with 4 before 3 moved. The removed row's own key has to be taken out
    // first, or the row below would overwrite it.
    for (Integer row : new TreeSet<Integer>(rows.keySet())) {
      if (row > removedRow) {
        rows.put(row - 1, rows.remove(row));
      }
    }
  }

  /*
   * Holds the old and new name of a renamed measure
   */
  private class RenameMeasure {
    /**
     * The name the measure has in the database, kept across later renames of the same row.
     */
    private String oldName;
    /**
     * The name currently shown in the table.
     */
    private String newName;

    public RenameMeasure(String oldName, String newName) {
      this.oldName = oldName;
      this.newName = newName;
    }

    public String getOldName() {
      return oldName;
    }

    public void setOldName(String oldName) {
      this.oldName = oldName;
    }

    public String getNewName() {
      return newName;
    }

    public void setNewName(String newName) {
      this.newName = newName;
    }
  }
}
