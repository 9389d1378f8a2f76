package oracle.olap.build.wizard;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.build.BuildObject;
import oracle.olap.build.OLAPBuildRun;
import oracle.olap.preferences.OLAPBuildLogPreferenceSettings;

/**
 * Builds and launches the Build wizard: object selection, refresh methods, processing options,
 * scheduling and summary, then runs the build if the user finishes.
 */
public class BuildWizMain {

    /**
     * State ids and transition names link the steps in getFSM.
     */
    static final String STATE_SCHED = "StateSched";
    static final String TRANSITION_SCHED = "SCHED";

    static final String STATE_OPTS = "StateOpts";
    static final String TRANSITION_OPTS = "OPTS";

    static final String STATE_METHODS = "StateMethods";
    static final String TRANSITION_METHODS = "METHODS";

    static final String STATE_SUMMARY = "StateSummary";
    static final String TRANSITION_SUMMARY = "SUMMARY";

    /**
     * This key stores object of list type which contains the cubes and cube
     * dimensions to be built.
     */
    public static final String KEY_BUILD_OBJECTS = "BUILD_OBJECTS";

    /**
     * This key stores object of list type which contains the available cubes
     * and dimensions that can be built. (This excludes the ones already in the
     * build)
     */
    static final String KEY_AVAILABLE_BUILD_OBJECTS = "AVAIL_BUILD_OBJECTS";

    /**
     * This key stores object of boolean type to indicate if the build
     * method/option "Atomic" or "Complete" is applicable to the build objects
     * specified.
     */
    public static final String KEY_ENABLE_ATOMIC_REFRESH_OPTION = "ENABLE_ATOMIC";

    /**
     * Atomic (true) or complete (false)
     */
    public static final String KEY_IS_ATOMIC_REFRESH = "ISATOMIC";
    /**
     * Auto add dimension is on when this key is true.
     */
    public static final String KEY_AUTO_ADD_DIM_ON = "ADDDIM";
    /**
     * Auto Order is on when this key is true.
     */
    public static final String KEY_AUTO_ORDER = "AUTOORDER";

    /**
     * Boolean, initially false when the wizard launches.
     */
    public static final String KEY_REFRESH_AFTER_ERROR = "REFRESH_AFTER_ERROR";

    /**
     * Run refresh in session when this key is true.
     */
    public static final String KEY_RUN_IN_SESSION = "RUNNOW";

    /**
     * Run Build in job queue when this key is true.
     */
    public static final String KEY_RUN_IN_JOBQ = "RUN_IN_JOBQ";

    /**
     * Run Build in job queue immediately when this key is true.
     */
    public static final String KEY_RUN_IN_JOBQ_NOW = "RUN_IN_JOBQ_NOW";

    /**
     * This key stores object of string type which specifies the time when the
     * Build job must be scheduled to run.
     */
    public static final String KEY_JOBQ_SCHED_TIME = "JOBQ_SCHED_TIME";

    /**
     * This key stores object of string type which specifies the filename of the
     * refresh sql.
     */
    public static final String KEY_SQL_FILENAME = "SQL_FILENAME";

    /**
     * This key stores object of int type which specifies the parallel
     * processing number. The default value is 0.
     */
    public static final String KEY_PARALLEL_PROC_NUM = "PARALLEL_PROC_NUM";

    /**
     * This key stores the build log level.
     */
    public static final String KEY_BUILD_LOG_LEVEL = "BUILD_LOG_LEVEL";
    /**
     * This key stores the maximum number of errors that will be
     * logged. Value should be an int.
     */
    public static final String KEY_BUILD_LOG_MAX_ERRORS = "BUILD_LOG_MAX_ERRORS";

    /**
     * This key stores object of string type which specifies the job class for
     * Build in Jobq.
     */
    public static final String KEY_BUILD_JOB_CLASS = "BUILD_JOB_CLASS";

    /**
     * This key stores list of strings which lists available job classes.
     */
    public static final String KEY_BUILD_JOB_CLASSES = "BUILD_JOB_CLASSES";

    /**
     * This is the default Job Class value.
     */
    public static final String DEFAULT_JOB_CLASS = "DEFAULT_JOB_CLASS";

    /**
     * This key stores the current schema.
     */
    public static final String SCHEMA = "SCHEMA";

    /**
     * This key stores the name of the container of the object from which the
     * wizard is launched.
     */
    public static final String AW_NAME = "AW_NAME";

    private static Preferences _p = Preferences.getPreferences();

    /**
     * Read once per instance from the preferences loaded at class initialisation.
     */
    private OLAPBuildLogPreferenceSettings buildLogSettings =
        OLAPBuildLogPreferenceSettings.getInstance(_p);

    /**
     * Copied into initialData as KEY_AUTO_ADD_DIM_ON each time the wizard launches.
     */
    protected boolean isAutoAddDimOn = true;

    /**
     * Copied into initialData as KEY_AUTO_ORDER each time the wizard launches.
     */
    protected boolean isAutoOrderOn = true;

    private static BuildWizMain INSTANCE;

    private static final Logger LOGGER =
        Logger.getLogger(BuildWizMain.class.getName());

    private WizardDialog wizDialog = null;
    private Namespace initialData = null;
    private Schema schema;

    protected BuildWizMain() {
        super();
    }

    /**
     * Created lazily on first call and shared afterwards. The schema, initialData and wizDialog
     * fields therefore belong to the most recent launch.
     */
    public static BuildWizMain getInstance() {
        if (INSTANCE == null)
            INSTANCE = new BuildWizMain();
        return INSTANCE;
    }

    /**
     * Launches the "Build Cube" Wizard.
     * 
     * @param dbObject
     */
    public void launchWizard(final DBObject dbObject) {
        launchWizard(dbObject, null);
    }

    /**
     * Launches the wizard on the given build objects, or on those of the object when null.
     */
    public void launchWizard(final DBObject dbObject, final List<BuildObject> presetObjects) {

        // Captured as finals because doWork runs as a background task and the listeners run later
        // on the Swing thread.
        final Connection capturedConnection = dbObject.getConnection();
        final String capturedSchemaName = dbObject.getSchemaName();
        final DBObject capturedObject = dbObject;


        String wizardTitle = OLAPArb.get("BUILD_WIZARD_DLG_TITLE");
        RaptorTask taskDescriptor = new RaptorTask(wizardTitle, true, IRaptorTaskRunMode.MODAL) {

            @Override
            protected Object doWork() throws TaskException {

                Boolean returnValue = Boolean.TRUE;
                try {
                    FSM wizardFSM = getFSM();
                    // Kept in a field because the taskFinished listener passes it to OLAPBuildRun
                    // after the dialog closes. A later launch replaces it.
                    initialData = new Namespace();
                    this.setMessage(OLAPArb
                                    .get("BUILD_WIZARD_LOADING_BUILD_OBJECTS_MSG"));
                    // Besides returning the list, this sets the schema field that the loops below
                    // and the SCHEMA entry read, so it must run first.
                    List<BuildObject> buildObjects =
                        getBuildObjects(capturedObject);
                    if (presetObjects != null)
                        buildObjects = presetObjects;
                    List<BuildObject> availBuildObjs =
                        new ArrayList<BuildObject>();
                    String awName = null;

                    // find the list of job classes available for Jobq build
                    List<String> jobClasses = new ArrayList<String>();
                    DBUtil helper = DBUtil.getInstance(capturedConnection);
                    String classQuery =
                        "select job_class_name from all_scheduler_job_classes";
                    // Each row comes back as a map. The job class is read by its upper-case column
                    // name below.
                    List<Map> jClasses = (List<Map>) (List) helper.executeReturnList(classQuery, null);
                    for (Map clazz : jClasses) {
                         jobClasses.add((String)clazz.get("JOB_CLASS_NAME"));

                    }


                    // collect the cubes and dimensions that will
                    // be included in the build
                    if (!capturedObject.getObjectType().equalsIgnoreCase("OLAPAW")) {
                        /* the build_objects list will be preset with either cube/cubeDims passed*/
                        List<Cube> cubes = schema.getCubes();
                        // For an OLAPAW object this block is skipped, so the available list stays
                        // empty. Every cube and dimension of that AW is already in the build list.
                        for (Cube cube : cubes) {
                            String cubeName = cube.getName();
                            String cubeAW = cube.getAWName();
                            boolean foundInList = false;
                            for (BuildObject currObj : buildObjects) {

                                // The match is by name only, ignoring case and object type. A
                                // dimension that shares a cube's name also counts as already in
                                // the build.
                                if (currObj.getName().equalsIgnoreCase(cubeName))
                                    foundInList = true;

                                // This runs for every cube, but only the first non-null AW name
                                // among the build objects is kept. Later objects never change it.
                                if (awName == null)
                                    awName = currObj.getAWName();
                            }

                            if (!foundInList) {
                                String objectType = "CUBE";

                                // The first build object that reports an AW name fixes awName. If
                                // none does, no cube is offered as available. Cubes with no AW, or
                                // in a different AW, are skipped too.
                                if (awName == null || cubeAW == null || !cubeAW.equalsIgnoreCase(awName))
                                    continue;
                                BuildObject currCube =
                                    new BuildObject(capturedConnection,
                                                    capturedSchemaName,
                                                    cubeName,
                                                    objectType);

                                currCube.setAWName(awName);
                                availBuildObjs.add(currCube);
                            }
                        }

                        // Fill in cube dimension objects
                        List<Dimension> dims = schema.getDimensions();
                        for (Dimension dim : dims) {
                            String dimName = dim.getName();

                            String dimAW = dim.getAWName();
                            boolean foundInList = false;
                            for (BuildObject currObj : buildObjects) {
                                // Same rule as for cubes: matching is by case-insensitive name,
                                // and awName is only set while it is still null.
                                if (currObj.getName().equalsIgnoreCase(dimName))
                                    foundInList = true;
                                if (awName == null) {

                                    awName = currObj.getAWName();

                                }
                            }
                            if (!foundInList) {
                                String objectType = "CUBE DIMENSION";
                                // Dimensions outside the AW of the build objects, or with no AW
                                // name, are never offered.
                                if (awName == null || dimAW == null || !dimAW.equalsIgnoreCase(awName))
                                    continue;
                                BuildObject currCubeDim =
                                    new BuildObject(capturedConnection,
                                                    capturedSchemaName,
                                                    dimName,
                                                    objectType);

                                currCubeDim.setAWName(awName);
                                availBuildObjs.add(currCubeDim);
                            }
                        }
                    }

                    // The wizard panels read and update these entries. OLAPBuildRun then receives
                    // the same Namespace.
                    initialData.put(KEY_AVAILABLE_BUILD_OBJECTS, availBuildObjs);

                    if (buildObjects == null) {
                        initialData.put(KEY_BUILD_OBJECTS,
                                        new ArrayList<BuildObject>());
                    } else {
                        initialData.put(KEY_BUILD_OBJECTS, buildObjects);
                    }

                    initialData.put(SCHEMA, schema);

                    // add auto order and refresh command options
                    initialData.put(KEY_AUTO_ADD_DIM_ON, isAutoAddDimOn);
                    initialData.put(KEY_AUTO_ORDER, isAutoOrderOn);
                    // Default settings: atomic refresh is enabled and selected, the build runs in
                    // the session rather than the job queue, and parallel processing is 0.
                    initialData.put(KEY_ENABLE_ATOMIC_REFRESH_OPTION, true);
                    initialData.put(KEY_IS_ATOMIC_REFRESH, true);
                    initialData.put(KEY_REFRESH_AFTER_ERROR, false);
                    initialData.put(KEY_RUN_IN_SESSION, true);
                    initialData.put(KEY_RUN_IN_JOBQ, false);
                    initialData.put(KEY_RUN_IN_JOBQ_NOW, false);
                    initialData.put(KEY_PARALLEL_PROC_NUM, 0);
                    // Log level and maximum logged errors start from the build log preferences on
                    // every launch.
                    String logLevel = buildLogSettings.getLogLevel();
                    initialData.put(KEY_BUILD_LOG_LEVEL, logLevel);
                    int maxErrs = buildLogSettings.getMaxErrorsLogged();
                    initialData.put(KEY_BUILD_LOG_MAX_ERRORS, maxErrs);
                    initialData.put(KEY_BUILD_JOB_CLASSES, jobClasses);

                    this.setMessage(OLAPArb.get("BUILD_WIZARD_INITIALIZING_MSG"));
                    // Launch the FSM ...
                    FSMWizard buildWizard =
                        new FSMWizard(wizardFSM, initialData);
                    String title =
                        OLAPArb.get("BUILD_WIZARD_DLG_TITLE");
                    String objectName =
                        capturedObject.getObjectName();
                    buildWizard.setWizardTitle(MessageFormat.format(OLAPArb.get("BUILD_PROGRESSBAR_TITLE"),
                                                                    objectName));
                    buildWizard.setRoadmapVisible(true);
                    buildWizard.setDefaultWizardSize(1);
                    // The dialog is only built here. It is shown in taskFinished on the Swing
                    // thread.
                    wizDialog = buildWizard.getDialog(Ide.getMainWindow());

                    java.awt.Dimension dimension =
                        buildWizard.getPreferredSize();
                    // Each preferred dimension is padded by 500 pixels, e.g. 600 x 400 becomes
                    // 1100 x 900.
                    int height = (int)dimension.getHeight() + 500;
                    int width = (int)dimension.getWidth() + 500;
                    wizDialog.setSize(width, height);
                    wizDialog.setPreferredSize(new java.awt.Dimension(width, height));
                } catch (Exception e) {
                    returnValue = Boolean.FALSE;
                    // A failure here fails the task, so the taskFailed listener shows the error
                    // and no dialog is opened.
                    throw new TaskException(e);
                }
                return returnValue;

            }

            ;

        };

        // the task can be neither cancelled nor paused
        taskDescriptor.setCancellable(false);
        taskDescriptor.setPausable(false);
        taskDescriptor.setMessage(wizardTitle);
        taskDescriptor.getDescriptor().addListener(new RaptorTaskAdapter() {
            public void taskFailed(final RaptorTaskEvent event) {
                // Posted to the Swing thread because the dialog and error box are Swing
                // components.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        final String error =
                            RaptorTaskUtils.getErrorMessage(event.getThrowable());
                        LOGGER.warning(error);
                        showErrorDialog(error);
                    }
                });

            }

            public void taskFinished(final RaptorTaskEvent event) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            // The build runs only when runDialog returns true. Otherwise
                            // initialData is discarded unused.
                            if (WizardLauncher.runDialog(wizDialog)) {

                                OLAPBuildRun intrf =
                                    new OLAPBuildRun(capturedConnection,
                                                     capturedSchemaName,
                                                     initialData);
                                intrf.runBuild();
                            }
                        } catch (Exception ex) {
                            // The top stack frame serves as the log message, and the full
                            // exception is attached.
                            LOGGER.log(Level.WARNING,
                                       ex.getStackTrace()[0].toString(),
                                       ex);
                            String errMsg = ex.getLocalizedMessage();
                            // Falls back to the exception class so the error dialog never shows an
                            // empty message.
                            if (errMsg == null || errMsg.length() == 0) {
                                errMsg = ex.getClass().toString();
                            }

                            showErrorDialog(errMsg);
                        }
                    }
                });


            }
        });
        RaptorTaskManager.getInstance().addTask(taskDescriptor);

    }


    /**
     * Builds a linear FSM. Each addStateTrans follows the state it leaves and names the state
     * added next, so reordering these calls changes the path. Returns null if the builder rejects
     * the model.
     */
    protected FSM getFSM() {
        // create FSM object
        FSMBuilder wizModel = new FSMBuilder();

        // Create a start state.
        Step cubesStep =
            new Step(OLAPArb.get("BUILD_WIZARD_SEL_OBJ_STEP_TITLE"), BuildObjectShuttlePanel.class, "olap_build_select_objects");
        // The start state takes no id. Its only exit is the METHODS transition added next.
        wizModel.newStartState(cubesStep, null);

        // add a single transition to refresh methods state
        wizModel.addStateTrans(TRANSITION_METHODS, STATE_METHODS);

        Step refMethodsStep =
            new Step(OLAPArb.get("BUILD_WIZARD_REF_METHODS_STEP_TITLE"), BuildObjectsPanel.class, "olap_build_data_refresh_methods");
        // add state to wizard model object
        wizModel.newState(STATE_METHODS, refMethodsStep, null);
        wizModel.addStateTrans(TRANSITION_OPTS, STATE_OPTS);

        Step optsStep =
            new Step(OLAPArb.get("BUILD_WIZARD_PROC_OPTS_STEP_TITLE"), BuildOptionsPanel.class, "olap_build_processing_options");

        wizModel.newState(STATE_OPTS, optsStep, null);
        wizModel.addStateTrans(TRANSITION_SCHED, STATE_SCHED);

        Step schedStep =
            new Step(OLAPArb.get("BUILD_WIZARD_SCHED_STEP_TITLE"), BuildSchedulingPanel.class, "olap_build_scheduling");

        wizModel.newState(STATE_SCHED, schedStep, null);
        wizModel.addStateTrans(TRANSITION_SUMMARY, STATE_SUMMARY);

        Step summaryStep =
            new Step(OLAPArb.get("BUILD_WIZARD_SUMMARY_STEP_TITLE"), BuildSummaryPanel.class, "olap_build_summary");
        // Summary is the final state, so no transition leaves it.
        wizModel.newFinalState(STATE_SUMMARY, summaryStep);

        try {
            // get FSM model object
            FSM wizard = wizModel.getFSM();
            return wizard;
        } catch (FSMInvalidException ex) {
            // an invalid FSM yields null
        }

        return null;
    }

    private void showErrorDialog(final String error) {
        String title = OLAPArb.get("BUILD_ERROR_DLG_TITLE");
        MessageDialog.error(Ide.getMainWindow(), error, title, null);
    }

    /**
     * Sets the schema field from the refreshed metadata cache as a side effect. For a non-AW
     * object, the list holds that object plus, for a cube, one entry per cube dimension. These
     * entries get no AW name set here. For an OLAPAW object, the list holds every cube and
     * dimension whose AW name matches objName, ignoring case, each tagged with that AW name.
     */
    private List<BuildObject> getBuildObjects(DBObject dbObject) throws Exception {
        List<BuildObject> buildObjects = new ArrayList<BuildObject>();

        Connection capturedConnection = dbObject.getConnection();

        String connName = dbObject.getConnectionName();
        String schName = dbObject.getSchemaName();

        String objName = dbObject.getObjectName();

        String typeName = dbObject.getObjectType();

        schema = OLAPMetadataCache.getUpdatedSchema(connName, schName);
        
        // Object types are compared ignoring case, here and for "CUBE" below.
        if (!typeName.equalsIgnoreCase("OLAPAW")) {
            // Fill in cube object at selected node
            buildObjects.add(new BuildObject(capturedConnection,
                                             schName,
                                             objName,
                                             typeName));
            // If the node passed was a cube, then must also find
            // the cube dimension objects and fill them in.
            if (typeName.equalsIgnoreCase("CUBE")) {
                // The cube is looked up by its name in the freshly fetched schema.
                Cube selectedCube = schema.findCube(objName);
                List<Dimension> dimensions = selectedCube.getDimensions();
                for (Dimension dim : dimensions) {
                    buildObjects.add(new BuildObject(capturedConnection,
                                                     schName,
                                                     dim.getName(),
                                                     "CUBE DIMENSION"));
                }

            }

        } else {
            // the node passed was AW and all cubes and dimensions that belong to the AW have to be placed in the build
            //objects list

            List<Cube> cubes = schema.getCubes();
            for (Cube cube : cubes) {
                if (objName.equalsIgnoreCase(cube.getAWName())) {
                    BuildObject currCube =
                        new BuildObject(capturedConnection,
                                        schName,
                                        cube.getName(),
                                        "CUBE");
                    currCube.setAWName(objName);
                    buildObjects.add(currCube);
                }
            }

            // Fill in cube dimension objects
            List<Dimension> dims = schema.getDimensions();
            for (Dimension dim : dims) {
                if (objName.equalsIgnoreCase(dim.getAWName())) {
                    BuildObject currCubeDim =
                        new BuildObject(capturedConnection,
                                        schName,
                                        dim.getName(),
                                        "CUBE DIMENSION");
                    currCubeDim.setAWName(objName);
                    buildObjects.add(currCubeDim);
                }

            }
        }

        return buildObjects;
    }
}
