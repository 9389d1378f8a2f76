/*
 * Shows a modal-style confirmation dialog before a measure is dropped from an OLAP cube, listing
 * the measures that depend on it and, in editable mode, the measures it references plus a DDL
 * preview tab. In editable mode the constructor builds a syntax parser from the schema,
 * initComponents fills the tables through CalcReferences, and the Yes button loads a
 * CubeCalcPersist with the measure and its dependants, then commit runs it as a background
 * RaptorTask whose listeners report failure or success on the Swing thread. In read-only mode
 * nothing is persisted; the Yes and No buttons only record a selection that callers read back
 * through getUserSelection and isDropDependenciesSelected after the dialog closes.
 */
package oracle.olap.calcs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.actions.AbstractDropMeasureAction;
import oracle.olap.actions.OLAPActionDDLPanel;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.db.OLAPExceptionHandler;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

/**
 * Dialog that prompts with base materialized/calculated measures
 * that are reference or dependent on the measure to be deleted. 
 * By default, dependent base and calculated measures will be dropped.
 */
public class DropMeasureDialog extends JDialog {

    /**
     * Workspace searched for the cube and measure and for dependencies; used only when editable
     * mode or the dependency list must be fetched.
     */
    private AnalyticWorkspace aw;

    // Table that contains the base/derived measures referenced by the
    // measure being dropped.
    private GenericTable referencesTable;

    // Table that contains the measures that are dependent on
    // the measure being dropped
    private GenericTable dependenciesTable;
    /**
     * Both models are filled with six-column rows: cube, name, description, short description,
     * description again, and expression.
     */
    private ReferencesTableModel dependenciesTableModel;
    private ReferencesTableModel referencesTableModel;
    private JButton okButton;
    private JButton cancelButton;
    private String measureName;
    private String cubeName;
    private Connection conn;
    private OLAPISyntaxParser parser;
    /**
     * Measures that depend on the one being dropped; taken from the caller when non-null,
     * otherwise computed once in addDependencies, and assumed non-null from then on.
     */
    private List<Measure> dependencies;
    private String windowTitle;
    /**
     * Collects the drop statements; cleared and refilled each time the OK button or the DDL tab is
     * used, so it never carries entries from an earlier attempt.
     */
    private CubeCalcPersist calcCreator;
    private AbstractDropMeasureAction dropMeasureAction;
    /**
     * Counts filled by countMeasuresToDrop and used only for the progress message shown while the
     * drop runs.
     */
    private int baseMeasures = 0;
    private int calcMeasures = 0;
    /**
     * Defaults to true, so dependants are dropped along with the measure unless the private setter
     * changes it.
     */
    private boolean dropDependencies = true;
    private OLAPActionDDLPanel sqlPanel;
    private JTabbedPane tabs;
    /**
     * Tab indexes follow the order tabs are added in layoutComponents: the prompts tab first, the
     * DDL tab second.
     */
    private static final int PROMPTS_TAB = 0;
    private static final int SQL_TAB = 1;
    public static final int YES_SELECTION = 1;
    public static final int NO_SELECTION = 0;
    /**
     * Starts at 0, so closing the window without pressing either button reads back as
     * NO_SELECTION.
     */
    private int selection;
    // in read-only mode the dialog only records the user's choice instead of dropping
    private boolean readOnly;

    /**
     * Builds no components and sets no fields.
     */
    public DropMeasureDialog() {
    }

    /**
     * Create a dialog without an analytic workspace, connection or calc persister
     */
    public DropMeasureDialog(Frame parent, String title, String measureName, String cubeName, String schemaName, AbstractDropMeasureAction dropAction, boolean readOnly, List<Measure> dependencies) {
        // Delegates to the full constructor with the workspace, connection and persister left
        // null.
        this(parent, title, null, 
             measureName, cubeName, schemaName, null, 
             null, dropAction, readOnly, dependencies);
    }

    public DropMeasureDialog(Frame parent, String title , AnalyticWorkspace aw, 
                             String measureName, String cubeName, String schemaName, Connection con, 
                             CubeCalcPersist calcCreator, AbstractDropMeasureAction dropAction, 
                             boolean readOnly, List<Measure> dependencies) {
        super(parent, title);
        this.aw = aw;
        this.measureName = measureName;
        this.cubeName = cubeName;
        this.conn = con;
        this.windowTitle = title;
        this.calcCreator = calcCreator;
        this.dropMeasureAction = dropAction;
        this.readOnly = readOnly;
        this.dependencies = dependencies;

        // The parser is only needed to find references and dependencies in editable mode, so a
        // read-only dialog skips the database work.
        if (!readOnly) {
            Database db = new DatabaseImpl();
            db.setConnection(con);            
            Properties prop = new Properties();
            prop.setProperty("SCHEMA", schemaName);
            // Loads the schema metadata over the given connection; this must happen before
            // initComponents, because addReferences and addDependencies hand the parser to
            // CalcReferences.
            Schema schema = SyntaxBuilderLauncher.populateSchema(null, prop, null, db);
            parser = new OLAPISyntaxParser(schema, prop);            
        }
        // Components must exist before layout, since layoutComponents places the tables, the SQL
        // panel and both buttons.
        initComponents();
        layoutComponents();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The 890-pixel width leaves room for the tables' total column width of 885 set in
        // setupTableColumns.
        Dimension dim = new Dimension(890, 410);
        setDialogLocation(dim);
        setMinimumSize(dim);
    }
    
    /**
     * Center the dialog
     * @param d - the dimensions of the dialog
     */
    private void setDialogLocation(Dimension d) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Point centerPoint = ge.getCenterPoint();
        Point location = new Point();
        // Offsets the screen center by half the dialog size; for a center of (960, 540) and
        // 890x410 the top-left corner lands at (515, 335).
        location.setLocation(centerPoint.getX() - (d.getWidth() / 2), centerPoint.getY() - (d.getHeight() / 2));
        setLocation(location);
    }
    
    /**
     * Set flag for whether dependencies will be dropped
     * @param dropDependencies - whether to drop dependent measures
     */
    private void setDropDependencies(boolean dropDependencies) {
        this.dropDependencies = dropDependencies;
    }

    private void initComponents() {
        // The dependencies table is built in both modes, while the references table exists only in
        // editable mode.
        dependenciesTableModel = new ReferencesTableModel();
        dependenciesTable = new GenericTable(dependenciesTableModel);
        setupTableColumns(dependenciesTable);
        okButton = new JButton(OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        cancelButton = new JButton(OLAPArb.getString("DROP_CASCADE_NO_CHOICE"));

        // In editable mode OK rebuilds the persister and starts the drop; in read-only mode it
        // only confirms and records YES_SELECTION.
        okButton.addActionListener(new ActionListener() {
                // Drop measure being deleted
                public void actionPerformed(ActionEvent e) {
                    // We will always drop the measure being deleted
                    if (!readOnly) {
                        // Clearing first means a second press, after the user declined the warning
                        // below, does not add the same measures twice.
                        calcCreator.clear();
                        calcCreator.addRemoveMeasure(measureName, cubeName);                        
                        // Add dependencies if necessary
                        if (dropDependencies && !dependencies.isEmpty()) {
                            // Confirm the delete of dependent measure(s)
                            int choice = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
                                                                       OLAPArb.format("DROP_MEASURE_DEPENDENCIES_WARNING", measureName), 
                                                                       windowTitle, JOptionPane.YES_NO_OPTION, 
                                                                       JOptionPane.WARNING_MESSAGE);
                            // Declining leaves the dialog open and nothing committed, so the user
                            // can still choose No or press OK again.
                            if (choice != JOptionPane.YES_OPTION)
                                return;
                            for (Measure m : dependencies) {
                                calcCreator.addRemoveMeasure(m.getName(), m.getCube().getName());
                            }
                        }
                        // commit only queues a background task, so close below runs right away and
                        // the task's listeners report the outcome later.
                        commit();                        
                    } else {
                        //in readonly mode, we need to prompt for dropping dependent measures if needed
                        if (!dependencies.isEmpty() && dropDependencies){
                            // Same warning as the editable path; declining returns without setting
                            // selection, so the dialog stays open.
                            int choice = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
                                                                       OLAPArb.format("DROP_MEASURE_DEPENDENCIES_WARNING", measureName), 
                                                                       windowTitle, JOptionPane.YES_NO_OPTION, 
                                                                       JOptionPane.WARNING_MESSAGE);
                            if (choice != JOptionPane.YES_OPTION){
                                return;
                            }
                        }
                        selection = YES_SELECTION;
                    }

                    // Reached only after a confirmed choice; a declined warning returns earlier.
                    close();
                }
            });

        cancelButton.addActionListener(new ActionListener() {
                // user declines the drop
                public void actionPerformed(ActionEvent e) {
                    // Records the refusal so a read-only caller can see that nothing should be
                    // dropped.
                    selection = NO_SELECTION;
                    close();
                }
            });
        // A missing cube or measure leaves the references table empty instead of failing.
        if (!readOnly){
            // setup referencesTable
            referencesTableModel = new ReferencesTableModel();
            referencesTable = new GenericTable(referencesTableModel);
            setupTableColumns(referencesTable);
            Cube cube = aw.getCube(cubeName);
            if (cube != null){
                Measure measure = cube.findMeasure(measureName);
                if (measure != null){                    
                    addReferences(measure);
                }
            }
        }
        // Runs in both modes and may call CalcReferences with a null parser in read-only mode if
        // no list was supplied.
        addDependencies();

        // Created in both modes but shown only in editable mode, where it receives the generated
        // DDL.
        sqlPanel = new OLAPActionDDLPanel();       
    }

    /**
     * Set cell width for the table
     * @param table - table to set the column width
     */
    private void setupTableColumns(GenericTable table) {
        // Auto-resize is off so the fixed widths hold, and the table scrolls horizontally when
        // narrower.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectorAvailable(false);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(100);
        // The wider last column holds the measure expression, which is usually the longest value.
        table.getColumnModel().getColumn(5).setPreferredWidth(385);
    }

    /**
     * Commit the DROP measure chain
     */
    private void commit() {
        // Must run before the message is formatted, as the counts fill its two placeholders.
        countMeasuresToDrop();
        String msg = OLAPArb.format("DROP_MEASURE_DIALOG_DROPPING_MEASURES_PROGRESS", 
                                    new Object[] { baseMeasures, calcMeasures });
        // The task runs modally on the RaptorTaskManager; doWork is where the actual database
        // changes happen.
        RaptorTask task = new RaptorTask(msg, true, IRaptorTaskRunMode.MODAL) {
                @Override
                protected Object doWork() throws TaskException {
                    Boolean processed = Boolean.TRUE;
                    try {
                        // Disabling OK stops a second commit while the first is in progress.
                        okButton.setEnabled(false);
                        calcCreator.commit();
                    } catch (Exception ex) {
                        processed = Boolean.FALSE;
                        // Wrapping the error makes the task fail, which routes it to taskFailed
                        // below.
                        throw new TaskException(ex);
                    }
                    return processed;
                }
            };


        // The persister commit cannot be interrupted partway, so cancel and pause are both turned
        // off.
        task.setCancellable(false);
        task.setPausable(false);
        task.setMessage(msg);

        // If the action carries no ObjectAction, a new one with reloadParent set is used, so the
        // navigator parent is refreshed after the drop.
        ObjectAction action = dropMeasureAction.getObjectAction();
        DBObject dbo = dropMeasureAction.getDBObject();
        if (null == action) {
            action = new ObjectAction();
            action.setReloadParent(true);
        }

        // Registered as a listener on the task, so the shared post-processing runs when the task
        // ends.
        IRaptorTaskListener callback = ObjectActionController.getRaptorTaskListener(ObjectActionController.getPostProcessCallback(action, dbo));

        task.getDescriptor().addListener(callback);
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
                @Override
                public void taskFailed(final RaptorTaskEvent e) {
                    // Task events may arrive off the Swing thread, so error dialogs are posted to
                    // the event queue.
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                Throwable t = e.getThrowable();
                                // Prefers the wrapped cause, which is the exception thrown by
                                // calcCreator.commit, and falls back to the message text.
                                if (t.getCause() != null)
                                    OLAPExceptionHandler.handleException(getOwner(), (Exception)t.getCause());
                                else
                                    OLAPExceptionHandler.handleException(getOwner(), t.getMessage());
                            }
                        });

                }

                @Override
                public void taskFinished(final RaptorTaskEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Dependants are named in the message only when they were dropped
                                // too and at least one existed; otherwise the plain confirmation
                                // is shown.
                                if (!dropDependencies) {
                                    showConfirmation();
                                } else if (!dependencies.isEmpty()) {
                                    showConfirmationWithDependencies();
                                } else {
                                    showConfirmation();
                                }
                                // Closes again after the message; close was already called when OK
                                // returned, so this only repeats dispose.
                                close();
                            }
                        });
                }

            });
        // Adding the task to the manager is what starts it running.
        RaptorTaskManager.getInstance().addTask(task);
    }

    /**
     * Derive the number of measures to drop
     */
    private void countMeasuresToDrop() {

        // Each dependant whose type is not BASE counts as calculated; for one BASE and two DERIVED
        // dependants the counts become 1 and 2 before the dropped measure is added.
        if (dropDependencies) {
            for (Measure m : dependencies) {
                if (m.getType().equals("BASE")) {
                    baseMeasures++;
                } else {
                    calcMeasures++;
                }
            }
        }
        // Increment the count for the measure that is going to be dropped
        if (dropMeasureAction.getType().equals("BASE")) {
            // Continuing the example, a BASE measure being dropped makes the final counts 2 base
            // and 2 calculated.
            baseMeasures++;
        } else {
            calcMeasures++;
        }
    }

    private void layoutComponents() {
        // The dialog has two rows: the tabbed pane in row 0 and the button bar in row 1.
        setLayout(new GridBagLayout());

        JPanel promptsPanel = new JPanel(new GridBagLayout());

        promptsPanel.add(new JLabel(dropMeasureAction.getDropMeasureLabel(measureName)), 
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Row index for the dialog itself; the prompts panel uses its own constraints with row 0
        // for the label and row 2 for the tables.
        int row = 0;
        tabs = new JTabbedPane();
        tabs.add(OLAPArb.getString("DROP_DIALOG_CONFIRM_TAB_LABEL"), promptsPanel);

        if (!readOnly){
            // Dependencies go in the top pane and references in the bottom one; a resize weight of
            // 0.5 splits extra height equally.
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

            JScrollPane referencesScrollPane = new JScrollPane(referencesTable);
            ComponentWithTitlebar cwt1 = new ComponentWithTitlebar();
            cwt1.setLabel(new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.REFERENCES_TAB")));
            cwt1.setComponent(referencesScrollPane);
            splitPane.add(cwt1, JSplitPane.BOTTOM);

            JScrollPane dependenciesScrollPane = new JScrollPane(dependenciesTable);
            ComponentWithTitlebar cwt2 = new ComponentWithTitlebar();
            cwt2.setLabel(new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB")));
            cwt2.setComponent(dependenciesScrollPane);
            splitPane.add(cwt2, JSplitPane.TOP);
            splitPane.setResizeWeight(0.5);
            splitPane.setDividerLocation(0.7);    
            promptsPanel.add(splitPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
                                                               GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

            tabs.add(OLAPArb.getString("DROP_DIALOG_DDL_TAB_LABEL"), sqlPanel);
            // Fires on every tab switch but only acts when the DDL tab becomes selected, so the
            // preview reflects the current dependency choice.
            tabs.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent changeevent) {
                        // The persister is rebuilt exactly as OK builds it, so the DDL preview
                        // matches what would be committed.
                        if (tabs.getSelectedIndex() == SQL_TAB) {
                            //refresh calcCreator object to include the measure to be deleted and its dependencies
                            calcCreator.clear();
                            calcCreator.addRemoveMeasure(measureName, cubeName);
                            // Add dependencies if necessary
                            if (dropDependencies && !dependencies.isEmpty()) {
                                // Dependants are added with their own cube names, since they may
                                // belong to other cubes.
                                for (Measure m : dependencies) {
                                    calcCreator.addRemoveMeasure(m.getName(), m.getCube().getName());
                                }
                            }
                            try {
                                // On a generation failure the error is shown to the user.
                                sqlPanel.setDDLText(calcCreator.generateSQLXML());
                            } catch (Exception ex) {
                                // Generation errors are shown and the DDL panel keeps its previous
                                // text.
                                JOptionPane.showMessageDialog(Ide.getMainWindow(), ex.toString(), windowTitle,
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                });
        } else {
            //for read-only mode, we will show the dependencies table only
            JScrollPane dependenciesScrollPane = new JScrollPane(dependenciesTable);
            // Read-only mode has no parser or workspace to compute references, so only the
            // dependencies table is shown.
            ComponentWithTitlebar cwt2 = new ComponentWithTitlebar();
            cwt2.setLabel(new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB")));
            cwt2.setComponent(dependenciesScrollPane);
            promptsPanel.add(cwt2, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
                                                          GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        }

        add(tabs, new GridBagConstraints(0, row, 1, 1, 0.5, 0.5, 
                                         GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 
                                         0, 0));
        // OK sits in the apply slot and No in the cancel slot of the button bar.
        DialogButtonBar dbb = new DialogButtonBar();
        dbb.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
        dbb.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
        // Moves to row 1 so the button bar sits below the tabs, anchored to the right.
        row++;
        add(dbb, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, 
                                         GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 
                                         0, 0));
    }

    /**
     * Add the base or derived measures referenced by the given measure
     * to the references table
     */
    private void addReferences(Measure m) {
        // The raw list from CalcReferences is cast to Measure; each entry is used as a measure
        // below.
        List references = CalcReferences.getReferences(m, parser, aw);
        if (!references.isEmpty()) {
            for (Measure derivedMeasure : (List<Measure>)references) {
                // DERIVED rows carry their expression, BASE rows get an empty expression, and
                // measures of any other type are left out.
                if (derivedMeasure.getType().equals("DERIVED")) {
                    Object[] row = new Object[] { derivedMeasure.getCube().getName(), derivedMeasure.getName(), 
                                                  derivedMeasure.getDescription(), 
                                                  derivedMeasure.getShortDescription(), 
                                                  derivedMeasure.getDescription(), 
                                                  derivedMeasure.getExpression() };
                    referencesTableModel.addRow(row);
                } else if (derivedMeasure.getType().equals("BASE")) {
                    // Base measures have no formula, so the expression column is left blank.
                    Object[] row = new Object[] { derivedMeasure.getCube().getName(), derivedMeasure.getName(), 
                                                  derivedMeasure.getDescription(), 
                                                  derivedMeasure.getShortDescription(), 
                                                  derivedMeasure.getDescription(), 
                                                  "" };
                    referencesTableModel.addRow(row);
                }
            }
        }
    }

    /**
     * Get the list of dependencies for the base measure to be dropped.
     */
    private void addDependencies() {
        // get the list of measures that are dependent on the measure to be dropped
        if (dependencies == null){
            // Fetched only when the caller did not supply a list, so a caller-provided list, even
            // an empty one, is used as is.
            dependencies = CalcReferences.getDependencies(aw, cubeName, measureName, parser);
        }
        // Unlike references, every dependant is shown with its expression, whatever its type.
        if (!dependencies.isEmpty()) {
            for (Measure m : dependencies) {
                // Same column order as the references rows, so both tables share
                // setupTableColumns.
                Object[] object = new Object[] { m.getCube().getName(), m.getName(), m.getDescription(), 
                                                 m.getShortDescription(), m.getDescription(), 
                                                 m.getExpression() };
                dependenciesTableModel.addRow(object);
            }
        }
    }

    /**
     * Confirm delete
     */
    private void showConfirmation() {
        JOptionPane.showMessageDialog(Ide.getMainWindow(), dropMeasureAction.getDropMeasureConfirmation(measureName), 
                                      windowTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Confirm delete when dependencies are dropped as well
     */
    private void showConfirmationWithDependencies() {
        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                      OLAPArb.format("DROP_CALCULATED_MEASURE_DEPENDENCIES_CONFIRMATION", 
                                                     measureName+", "+getMeasureDependenciesText()), 
                                      windowTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Show dependent measure names in the confirmation message
     * @return a string with dependent measure names
     */
    private String getMeasureDependenciesText() {
        // Joins names with commas, for example A and B give "A,B"; called only when dependencies
        // is non-empty, so there is always a trailing comma to delete.
        StringBuffer b = new StringBuffer();
        for (Iterator<Measure> it = dependencies.iterator(); it.hasNext(); ) {
            b.append(it.next().getName()+",");
        }
        // remove the ending comma
        b.deleteCharAt(b.length() - 1);
        // The caller prefixes the dropped measure, giving a message argument such as "M, A,B".
        return b.toString();
    }

    /**
     * Closes the dialog
     */
    public void close() {
        // Releases the window resources; the following setVisible(false) only hides it.
        dispose();
        setVisible(false);
    }

    /**
     * Check if dependencies should be dropped
     */
    public boolean isDropDependenciesSelected() {
        // Lets a read-only caller learn whether dependants should be dropped with the measure.
        return dropDependencies;
    }

    /**
     * Retrieve the 'YES' or 'NO' selection
     * @return 1 for 'YES' 0 for 'NO'
     */
    public int getUserSelection() {
        // Holds YES_SELECTION only after a confirmed OK in read-only mode, NO_SELECTION after No,
        // and 0 otherwise.
        return selection;
    }
}
