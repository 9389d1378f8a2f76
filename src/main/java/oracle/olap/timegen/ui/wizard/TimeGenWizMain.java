/*
 * Runs a four-step wizard that collects settings for a time source table and an optional time
 * dimension, then builds both in a modal background task. The public launchWizard overloads both
 * call _launchWizard. It builds the step machine with getFSM and loads time.xml through
 * loadTimeXMLDocument. It then fills a Namespace with defaults, including levels that getLevelList
 * builds from the time field. After the dialog is confirmed, the task generates and commits the
 * table and may generate the dimension. Its listeners report the outcome on the Swing thread
 * through the shared success and refreshTree fields. getSQL and checkNameConflicts read the same
 * Namespace keys to give a SQL preview and a name-collision message.
 */
package oracle.olap.timegen.ui.wizard;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.cubetemplate.NamespaceValidator;
import oracle.olap.db.AWListRunnable;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.timegen.TimeDimensionGeneratorDDL;
import oracle.olap.timegen.TimeTableGenerator;
import oracle.olap.timegen.TimeTableGeneratorXML;
import oracle.olap.timegen.model.TimeGenAttribute;
import oracle.olap.timegen.model.TimeGenLevel;
import oracle.olap.timegen.timexml.Time;
import oracle.olap.timegen.timexml.TimeColumn;
import oracle.olap.timegen.timexml.TimeLevel;

//launches the time dimension generation wizard
public class TimeGenWizMain  {
    //state object names
    static final String STATE_LEVELS      = "StateLevels";
    //transition object names
    static final String TRANSITION_LEVELS = "LEVELS";
    // --------------------
    static final String STATE_ATTRIBUTES = "StateAttributes";
    /**
     * Each step has a state name and a transition name; getFSM registers the transition just
     * before the state it leads to.
     */
    static final String TRANSITION_ATTRIBUTES = "ATTRIBUTES";
    // ------------------
    static final String STATE_SUMMARY = "StateSummary";
    static final String TRANSITION_SUMMARY = "SUMMARY";


    // Namespace Keys : Simple Data
    public static final String  DBOBJECT          = "DBOBJECT";
    /**
     * Keys into the wizard Namespace; _launchWizard seeds each one, and getSQL and the generators
     * read them back.
     */
    public static final String  DBOBJECTPROVIDER  = "DBOBJECTPROVIDER";
    public static final String  DATABASE          = "DATABASE";
    public static final String  SCHEMA            = "SCHEMA";
    public static final String  TABLE_NAME        = "TABLE_NAME";
    public static final String  START_DATE        = "START_DATE";
    public static final String  NUMBER_OF_YEARS   = "NUMBER_OF_YEARS";
    public static final String  DIMENSION_NAME    = "DIMENSION_NAME";  
    public static final String  HIERARCHY_NAME    = "HIERARCHY_NAME";
    public static final String  LEVELS            = "LEVELS";
    public static final String  CREATE_DIMENSION  = "CREATE_DIMENSION";
    public static final String  TIME_DIMENSIONS   = "TIME_DIMENSIONS";
    public static final String  ANALYTIC_WORKSPACES   = "ANALYTIC_WORKSPACES";
    public static final String  ANALYTIC_WORKSPACE    = "ANALYTIC_WORKSPACE";
    public static final String  SHOW_CREATE_DIMENSION_UI  = "SHOW_CREATE_DIMENSION_UI";
        
    // Namespace default values
    private static final String DEFAULT_DIMENSION_NAME    = "TIME";  
    /**
     * Starting table name, passed through getUniqueName so it does not clash with an existing
     * object in the schema.
     */
    private static final String DEFAULT_TABLE_NAME        = "TIME_SOURCE";  
    private static final String DEFAULT_HIERARCHY_NAME    = "CALENDAR";  
    
    /**
     * Singleton created lazily by getInstance, so time, success and refreshTree carry over from
     * one wizard run to the next.
     */
    private static TimeGenWizMain INSTANCE = null;
    
    private static final Logger LOGGER = Logger.getLogger(TimeGenWizMain.class.getName());

    /**
     * Bound time.xml model; getLevelList and the dimension generator dereference it, so it must be
     * set before they run.
     */
    private Time time;
    /**
     * Set to false before the task starts, written by the task thread and read later by the
     * taskFinished callback on the Swing thread.
     */
    private boolean success;
    /**
     * Set to true only when the finish callback sees a created dimension; the other finish
     * branches reset it to false.
     */
    private boolean refreshTree = false;
    
    private TimeGenWizMain()
    {
    
    }
    
    public static TimeGenWizMain getInstance()
    {
        if( INSTANCE == null)
            INSTANCE = new TimeGenWizMain();
        return INSTANCE;
    }
    
    public void launchWizard(DBObject dbObject)
    {
        // Takes the connection, schema and provider from the selected object and also passes the
        // object itself, so the post-process reload can target it.
        _launchWizard(dbObject.getConnection(), dbObject.getSchemaName(), dbObject, dbObject.getDatabase());
    }
    
    public void launchWizard(Connection conn, String schemaName, DBObjectProvider dbObjectProvider)
    {
        // With no object selected, dbObject is null; the workspace lookup and the reload callback
        // then receive null.
        _launchWizard(conn, schemaName, null, dbObjectProvider);
    }
    
    private void _launchWizard(Connection conn, String schemaName, DBObject dbObject, DBObjectProvider dbObjectProvider)
    {
              
        // initialize a data namespace to store wizard data global to the overall create dimension wizard
         
        DBUtil instance = DBUtil.getInstance(conn);
        FSM fsm = getFSM();
        Namespace data = new Namespace();
        try
        {
            // Wraps the same connection so that the generators can run SQL through the Database
            // API.
            Database db = (Database) new DatabaseImpl();
            db.setConnection(conn);
                  
            data.put(DBOBJECT, dbObject);
            data.put(DBOBJECTPROVIDER, dbObjectProvider);
            data.put(DATABASE, db); 
            data.put(SCHEMA, schemaName);            
            
            //now rebind the XML
            loadTimeXMLDocument();
                        
            //some default data

            String tName = null;                    
            String fromName = DEFAULT_TABLE_NAME;

            tName = dbObjectProvider.getUniqueName("TABLE", 
                                                   dbObjectProvider.getSchema(schemaName), fromName);
            
            // A null from getUniqueName falls back to TIME_SOURCE itself.
            if(tName == null)
                data.put(TABLE_NAME, fromName);
            else
                data.put(TABLE_NAME, tName); 
            data.put(DIMENSION_NAME,    DEFAULT_DIMENSION_NAME);
            data.put(HIERARCHY_NAME,    DEFAULT_HIERARCHY_NAME);
            
            //default the date to January 1st of this year
            Calendar cal = Calendar.getInstance();
            // Month index 0 is January, so any day in year Y becomes January 1 of Y; the hour and
            // minute of now are kept.
            cal.set(cal.get(Calendar.YEAR), 0, 1);
            
            data.put(START_DATE,        cal.getTime());  
            // The table covers one year from the start date unless the user changes it.
            data.put(NUMBER_OF_YEARS,   new Integer(1)); 

            data.put(LEVELS, getLevelList());
          
            // With this flag false, the dimension UI is hidden, CREATE_DIMENSION defaults to false
            // and the workspace block below is skipped.
            boolean showCubeComponents = false;
            data.put(SHOW_CREATE_DIMENSION_UI, showCubeComponents);
            data.put(CREATE_DIMENSION, showCubeComponents);
            
            List<String> analyticWorkspaces = new ArrayList<String>();
            String selectedAW = null;
            List<String> timeDimensions = new ArrayList<String>();
            if(showCubeComponents == true) 
            {
                // Prefers the workspace of the selected object; with none, it lists all workspaces
                // in the schema and uses the first one for the time dimension query.
                String dboName = CubeAWUtil.getAnalyticWorkspaceName(dbObject);
                if(dboName != null)
                    analyticWorkspaces.add(dboName);
                else
                    analyticWorkspaces = getAnalyticWorkspaces(conn, schemaName);
                timeDimensions = getTimeDimensions(db, schemaName, analyticWorkspaces.get(0));            
                selectedAW = analyticWorkspaces.get(0);
            }
            // These three keys are always present, holding empty lists and a null workspace when
            // the cube block is skipped.
            data.put(ANALYTIC_WORKSPACES, analyticWorkspaces);
            data.put(ANALYTIC_WORKSPACE, selectedAW);
            data.put(TIME_DIMENSIONS, timeDimensions);
            
            // Create a Wizard which knows about those states and
            // the Namespace
            FSMWizard wizard = new FSMWizard(fsm, data);
            
            wizard.setWizardTitle(OLAPArb.get("TIME_GEN_WIZARD_CREATE_TIME_DIMENSION"));
            wizard.setRoadmapVisible(true);
            wizard.setDefaultWizardSize(1);     
            
            // The listener's four callbacks have empty bodies, so commit, rollback and cancel add
            // no work; the result is handled after runDialog returns.
            wizard.addCommitListener(
                new CommitListener()
                {
                    public void checkCommit(ApplyEvent applyEvent) throws TraversalException
                    {

                    }
                    
                    public void commit(ApplyEvent applyEvent) throws TraversalException
                    {

                    }
                    
                    public void rollback(ApplyEvent applyEvent)  
                    {

                    }
                    
                    public void cancel(ApplyEvent applyEvent) 
                    {

                    }
                });
            
            
            // Have the wizard display itself in a modal Dialog
            WizardDialog dialog = wizard.getDialog(Ide.getMainWindow());
            // runDialog blocks until the modal dialog closes; true means the user finished the
            // wizard and false means the user cancelled, which skips all generation.
            if(WizardLauncher.runDialog(dialog) == true)
            {
                boolean createTable = true;
                final String tableName = (String)data.get(TABLE_NAME);
                
                // user_tables lists only the session user's own tables, so the lookup is by table
                // name alone; table names are usually stored in upper case.
                String sql = "select count(*) from user_tables where table_name = :TABLENAME";
                String result = "0";
                Map parms = new HashMap();
                
                parms.put("TABLENAME",tableName);
                result = instance.executeOracleReturnOneCol(sql, parms);
                            
                // The count comes back as text; only "1" means the table exists, and then the
                // table is rebuilt only if the user answers Yes.
                if (result.equalsIgnoreCase("1")) { //table already exists
                    int value = JOptionPane.showConfirmDialog(dialog,
                                                                OLAPArb.format("TIME_GEN_WIZARD_TABLE_EXISTS_CONFIRM_MSG",tableName),
                                                                OLAPArb.get("TIME_GEN_WIZARD_CREATE_TIME_TABLE"),
                                                                JOptionPane.YES_NO_OPTION );
                    if (value != JOptionPane.YES_OPTION)
                        createTable = false;
                }
                if (createTable) {
                //launch the code to create a time dimension  
                
                final TimeTableGenerator tg = new TimeTableGeneratorXML(time, data);
                // The generators are final so the anonymous task can use them; the table generator
                // gets the wizard's time model and Namespace.
                final TimeDimensionGeneratorDDL tdg = new TimeDimensionGeneratorDDL();
                // Unboxing here needs CREATE_DIMENSION to hold a Boolean, which _launchWizard
                // guarantees by seeding it.
                final boolean createTimeDim = ((Boolean)data.get(CREATE_DIMENSION)).booleanValue();
                final DatabaseImpl database = (DatabaseImpl)db;
                final Namespace initialData = data;
                
                // Reset before each run so that an old true result cannot mark a new run as
                // successful.
                success = false;
                // The task runs modally; steps must stay in order, because the table is generated
                // and committed before the dimension that uses it is built.
                RaptorTask task = new RaptorTask(OLAPArb.get("TIME_GEN_WIZARD_CREATING_TIME"), true, IRaptorTaskRunMode.MODAL) {
                    protected Object doWork() throws TaskException {
                       Boolean ret = Boolean.TRUE;
                       try {
                           setMessage(OLAPArb.format("TIME_GEN_WIZARD_CREATING_TIME_TABLE", tableName));
                           tg.generateTimeTable();
                           // Commits the generated rows before any dimension DDL runs.
                           database.executeSQL("commit");
                           if(createTimeDim == true) {
                             String dimensionName = (String)initialData.get(TimeGenWizMain.DIMENSION_NAME);                                                    
                             setMessage(OLAPArb.format("TIME_GEN_WIZARD_CREATING_TIME_DIMENSION", dimensionName));
                             // The dimension generator's return value is the only place success
                             // becomes true; if this step is skipped, success stays false.
                             success = tdg.generateTimeDimension(time, initialData);
                              
                           }                  
                       }  catch (Exception e) {
                            ret = Boolean.FALSE;
                            // Any failure, from table or dimension, is wrapped in TaskException so
                            // the task ends failed and taskFailed shows the cause.
                            throw new TaskException(e);  
                        }
                        return ret;
                    }
                };
                
                ObjectAction postProcessClient = new ObjectAction();
                
                
                ObjectAction postProcessAction = new ObjectAction();
                
                // The post-process action is set to reload; it is wired to the task as a listener
                // together with the selected object.
                postProcessAction.setReload(true);

                // The task can be neither cancelled nor paused, so the commit and the DDL run to
                // completion or fail.
                task.setCancellable(false);
                task.setPausable(false);
                {
                    IRaptorTaskListener listener = ObjectActionController.getRaptorTaskListener(
                        ObjectActionController.getPostProcessCallback(postProcessAction, dbObject));

                    task.getDescriptor().addListener(listener);

                    task.getDescriptor().addListener(new RaptorTaskAdapter()
                        {
                            public void taskFailed(final RaptorTaskEvent event)
                            {
                                // Both callbacks move their dialogs to the Swing event thread with
                                // invokeLater, because task events arrive on the worker thread.
                                SwingUtilities.invokeLater(new Runnable() {

                                        public void run()
                                        {


                                            // Converts the task's throwable into a message, which
                                            // is logged and shown to the user.
                                            String message = RaptorTaskUtils.getErrorMessage(event.getThrowable());

                                                LOGGER.warning(message);
                                            //---------------------------------------------------
                                            String helpTopic = null;
                                            String errMsg = message;
                                            String errTitle = OLAPArb.get("TIME_GEN_ERROR_DLG_TITLE");

                                            MessageDialog.error(Ide.getMainWindow(), errMsg, errTitle, helpTopic);
                                            
                                        }

                                    });
                            }



                            public void taskFinished(final RaptorTaskEvent event)
                            {
                                SwingUtilities.invokeLater(new Runnable() {

                                        public void run()
                                        {
                                            StringBuffer msg = new StringBuffer();
                                            msg.append(OLAPArb.format("TIME_GEN_WIZARD_CREATING_TIME_TABLE_SUCCESS", tableName));
                                            
                                            // CREATE_DIMENSION here is the user's final choice on
                                            // the dimension, not a result of the task.
                                            Boolean cubeDimensionBasedTimeDimenionCreated = (Boolean)initialData.get(CREATE_DIMENSION);
                                            // Three outcomes: dimension built gives a table,
                                            // dimension and hierarchy message; dimension requested
                                            // but false returned gives a failure message; table
                                            // only gives the table message.
                                            if(success == true) {                                            
                                                String dimensionName = (String)initialData.get(DIMENSION_NAME);
                                                String hierarchyName = (String)initialData.get(HIERARCHY_NAME);
                                                msg.append("\n");                                                
                                                msg.append(OLAPArb.format("TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_SUCCESS", dimensionName));                                                    
                                                msg.append("\n");                                                
                                                msg.append(OLAPArb.format("TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_HIERARCHY_SUCCESS", hierarchyName));                                                    
                                                JOptionPane.showMessageDialog(Ide.getMainWindow(), msg.toString());                                                                                                         
                                                refreshTree = true;
                                            } else if(success == false && cubeDimensionBasedTimeDimenionCreated) {
                                                JOptionPane.showMessageDialog(Ide.getMainWindow(), OLAPArb.get("TIME_GEN_WIZARD_CREATING_TIME_DIMENSION_FAILURE"));
                                                refreshTree = false;
                                            }                                                        
                                            else {
                                                JOptionPane.showMessageDialog(Ide.getMainWindow(), msg.toString());
                                                refreshTree = false;
                                            }
                                        }

                                    });
                            }
                        });
                }

                // Queues the task; the code after this call does not wait for it to finish.
                RaptorTaskManager.getInstance().addTask(task);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception during setup or the table check lands here; the log message is the top
            // stack frame and the throwable itself is attached.
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);

            String helpTopic = null;
            String errMsg  = e.getLocalizedMessage();
            // When the exception has no localized message, its class name is shown instead, so the
            // dialog is never blank.
            if(errMsg == null || errMsg.length() == 0)
                errMsg = e.getClass().toString();
            String errTitle = OLAPArb.get("TIME_GEN_ERROR_DLG_TITLE");
                            
            MessageDialog.error(Ide.getMainWindow(), errMsg, errTitle, helpTopic);
        }
    }
    
    //---------------------------------
    // GUI RELATED
    //---------------------------------
    private static FSM getFSM() {
        // Create FSMBuilder which will be used to create the FSMs
        FSMBuilder fsmB = new FSMBuilder();

        // Add start state
        {
            // Start step: the general panel where the name, date and year settings are entered.
            Step step = new Step(OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_TITLE"), TimeGenGeneralPanel.class,
                                 "olap_time_gen_general");
            // Roadmap order is General, Levels, Attributes, Summary; each transition is added
            // after the state it leaves and names the next state.
            fsmB.newStartState(step, null);
        }
       
        // Add a middle state
         //transition from step 1
        fsmB.addStateTrans(TRANSITION_LEVELS, STATE_LEVELS);
            {
            
            
            Step step =
                new Step(OLAPArb.get("TIME_GEN_WIZARD_LEVELS_STEP_TITLE"), TimeGenLevelsPanel.class,
                         "olap_time_gen_select_levels");
            fsmB.newState(STATE_LEVELS,step,null);
            }
         //transition from step 2
        fsmB.addStateTrans(TRANSITION_ATTRIBUTES, STATE_ATTRIBUTES);
            {
                Step step =
                    new Step(OLAPArb.get("TIME_GEN_WIZARD_ATTRIBUTES_STEP_TITLE"), TimeGenAttrsPanel.class,
                             "olap_time_gen_select_attributes");
                fsmB.newState(STATE_ATTRIBUTES,step,null);
                
            }
        
        // transition from step 3
        fsmB.addStateTrans(TRANSITION_SUMMARY, STATE_SUMMARY);
        
            {
           
            Step step =  new Step(OLAPArb.get("TIME_GEN_WIZARD_SUMMARY_STEP_TITLE"), TimeGenSummaryPanel.class,
                         "olap_time_gen_summary");
            // Summary is the final state, where the wizard can finish.
            fsmB.newFinalState(STATE_SUMMARY, step);
            }
      
        
        
        // Can now create FSM.
        FSM fsm = null;
        try
        {
            // getFSM builds the machine from the states added above; if FSMInvalidException is
            // thrown, the method returns null.
            fsm = fsmB.getFSM();
        }
        catch(FSMInvalidException e)
        { }
        
        return fsm;
    }
    
    // ---------------------------------------------
    // SQL Retrieval Methods
    // ---------------------------------------------    
    public String getSQL(Namespace data)
    {
        StringBuffer sql = new StringBuffer();
        TimeTableGeneratorXML tg = null;
        TimeDimensionGeneratorDDL tdg = null;
        String ttSql = null;
        String tdSQL = null;
        // CREATE_DIMENSION must hold a Boolean or unboxing here fails.
        boolean createTimeDim = ((Boolean)data.get(CREATE_DIMENSION)).booleanValue();
        // The table generator gets null in place of the time model and builds its SQL from the
        // Namespace alone.
        tg = new TimeTableGeneratorXML(null, data);
        ttSql = tg.getTimeTableSQL();           
        sql.append(ttSql);
        sql.append("\n");                       

        if(createTimeDim == true)
        {
        tdg = new TimeDimensionGeneratorDDL();
        // The dimension DDL uses the bound time model, so the XML must already be loaded.
        tdSQL = tdg.getTimeDimensionSQL(time, data);    
        sql.append("\n");            
        sql.append(tdSQL);
        sql.append("\n");         
        }
        
        return sql.toString();  
    }
    
    /**
     * Returns an empty string when the name is free, or else a message for the kind of object that
     * already uses it.
     */
    public String checkNameConflicts(Connection conn,
                                   String schemaName,
                                   String name)
    {
        String error = "";
       
        // Checks the name against existing objects in the given schema over the given connection.
        NamespaceValidator nv = new NamespaceValidator(conn, schemaName);
        

        NamespaceValidator.Collision collision = NamespaceValidator.Collision.NONE;

        //check for name collisions in the table  
        if(error.length() == 0)
        {
            collision = nv.checkForCollisions(name,  null);
            
            if(collision != NamespaceValidator.Collision.NONE)
            {
                if(error.length() == 0)
                {      

                    // Only the table message includes the name; collision kinds not listed here
                    // leave the result empty.
                    if(collision == NamespaceValidator.Collision.TABLE)
                        error = OLAPArb.format("TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_TABLE",name);
                    else if(collision == NamespaceValidator.Collision.VIEW)
                        error = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_VIEW");
                    else if(collision == NamespaceValidator.Collision.SYNONYM)
                        error = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_SYN"); 
                    else if(collision == NamespaceValidator.Collision.CUBE)
                        error = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_CUBE");
                    else if(collision == NamespaceValidator.Collision.DIMENSION)
                        error = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_TABLE_ERROR_DIM");                                                 
                }
            }
        }                    
      
        
        return error;
    }
    

    /**
     * Stores the bound time model that getLevelList, the generators and getSQL read.
     */
    public void addTime(Time time) {
        this.time = time;
        }
    
    /**
     * Lists the schema's analytic workspaces behind a modal, non-cancelable progress bar; any
     * failure shows an error dialog and returns null.
     */
    private List<String> getAnalyticWorkspaces(Connection conn, String schemaName) {
       
        List<String> views = null;
        try {
            
            AWListRunnable runnable = new AWListRunnable(conn, schemaName);
            String fmt = OLAPArb.get("AW.FETCH.TITLE");
            // fetch the analytic workspaces for the selected schema
            String progressMessage = MessageFormat.format(fmt, "");
            ProgressBar pBar = new ProgressBar(Ide.getMainWindow(),  progressMessage,
                                               runnable, true);
            pBar.setCancelable(false);
            // The runnable gets the bar so it can update it while the list is fetched.
            runnable.setProgressBar(pBar);        
            pBar.start(OLAPArb.get("AW.FETCH.LIST"), null);
            // An error caught inside the runnable is rethrown here so the catch below reports it.
            if (runnable.getException() != null) {
                throw runnable.getException();
            }
            views = runnable.getAnalyticWorkspaces();
        } catch (Exception e) {
            //---------------------------------------------------
            String helpTopic = null;
            String errMsg  = e.getLocalizedMessage();
            // As in _launchWizard, an empty message falls back to the exception's class name.
            if(errMsg == null || errMsg.length() == 0)
                errMsg = e.getClass().toString();
            String errTitle = OLAPArb.get("AW.FETCH.TITLE");
            MessageDialog.error(Ide.getMainWindow(), errMsg, errTitle, helpTopic);
        }

        return views;
    }
    private void loadTimeXMLDocument() throws Exception
    {
        // time.xml is loaded as a resource next to TimeTableGeneratorXML and bound into the
        // timexml model classes, with this instance as the target.
        Class            clazz = TimeTableGeneratorXML.class;
        String           part  = "time.xml";

        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(clazz, part), "oracle.olap.timegen.timexml", this);

    }
    /**
     * Builds one TimeGenLevel per XML level, in document order, as the editable level list for the
     * wizard.
     */
    private List<TimeGenLevel> getLevelList() {
        List<TimeGenLevel> levelList = new ArrayList<TimeGenLevel>();

        for (TimeLevel xmlLevel : time.getTimeLevels()) {
            String levelName = xmlLevel.getName();
            TimeGenLevel newLevel = new TimeGenLevel(levelName);
            // The XML level name serves as both the level's name and its type.
            newLevel.setType(levelName);
            List<TimeGenAttribute> attList =
                new ArrayList<TimeGenAttribute>();

            for (TimeColumn xmlColumn : xmlLevel.getTimeColumns()) {
                String att = xmlColumn.getAttribute(); //attribute
                
                String col = xmlColumn.getColumn(); //column
            
                String format = xmlColumn.getFormat(); //format
                
                String dataType = xmlColumn.getDataType(); //datatype
                // Each XML column becomes one attribute named by its column, typed by its XML
                // attribute, and keeping its format and data type; a level with three columns
                // gives three attributes.
                TimeGenAttribute attr = new TimeGenAttribute(col);
                attr.setFormat(format);
                attr.setType(att);
                attr.setDatatype(dataType);
                attList.add(attr);
            }
            newLevel.setAttributes(attList);
            /* set formats */
            newLevel.setFormats(xmlLevel.getFormats());
            // Formats listed on the XML level are copied onto the level as they are.
            levelList.add(newLevel);
        }
        return levelList;
    }
    
/**
 * Returns the TIME-type cube dimensions of the owner in the workspace that GET_MVNAME reports with
 * no dimension-hierarchy view name.
 */
public static List<String> getTimeDimensions(Database db, String visibleCubeOwnerName, String aw_name)  throws Exception
        {
        // One bind call per dimension, with the owner and the dimension name as parameters.
        String dimHierSql = "SELECT SYS.DBMS_CUBE_ADVISE_SEC.GET_MVNAME(?, ?) DIMHIER_MVNAME from dual";
            
        List<String> timeDimsDoesNotHaveDimHier = new ArrayList<String>();
        
        
        StringBuffer sql = new StringBuffer();
        sql.append("select distinct dimension_name ");
        sql.append("from all_cube_dimensions ");
        // DISTINCT plus ORDER BY gives each dimension name once, in alphabetical order.
        sql.append("where owner=? and dimension_type='TIME' and aw_name=? ");
            sql.append("order by dimension_name");

        List<List<String>> rs = null;
        

        List<String> timeDimensions = new ArrayList<String>();
        
        // The rows come back as lists of strings; column 0 holds the dimension name.
        rs = db.executeSQL(sql.toString(),
                                    new Object[] {visibleCubeOwnerName,aw_name});
        
        for (List<String> row : rs)
        {
            String dname = row.get(0);
            timeDimensions.add(dname);
        }
        
        // Example: dimensions A and B, where A's lookup returns null and B's returns a view name,
        // give [A]; a lookup that returns no rows drops the dimension.
        for (String timeDim : timeDimensions) {               
            List<List<String>> rs2 = null;
            rs2 = db.executeSQL(dimHierSql,
                                        new Object[] {visibleCubeOwnerName,timeDim});
            for (List<String> row : rs2)
            {
                
                String dimHierMVName = row.get(0);
                // Both null and an empty string count as having no view, so the dimension is kept.
                if (dimHierMVName ==null) //no dim hier, therefore allowed to create dimension using TimeDimensionGeneratorDDL
                    timeDimsDoesNotHaveDimHier.add(timeDim);
                else if (!(dimHierMVName==null) && dimHierMVName.equalsIgnoreCase(""))
                    timeDimsDoesNotHaveDimHier.add(timeDim);
            }
        } //for 
        
        return timeDimsDoesNotHaveDimHier;
      }
    
}
