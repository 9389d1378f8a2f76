/*
 * Drives an OLAP build through a fixed chain of four wizard pages: refresh methods, processing
 * options, scheduling, and a summary. getInstance hands out one lazily created instance, and
 * getFSM builds the state machine from the state and transition names below. The KEY_ constants
 * name the context entries that the pages read on entry and write on exit; BuildSchedulingPanel,
 * for example, uses the run-mode, process-count, schedule-time and SQL-file keys.
 */
package oracle.olap.build.wizard;

import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.Step;
import oracle.olap.OLAPArb;

public class BuildProcessWizard extends BuildWizMain{
  /**
   * Each STATE_ name identifies a page in the machine, and the TRANSITION_ name beside it is the
   * label that leads to that page.
   */
  static final String STATE_SCHED = "StateSched";
  static final String TRANSITION_SCHED = "SCHED";

  static final String STATE_OPTS = "StateOpts";
  static final String TRANSITION_OPTS = "OPTS";

  static final String STATE_METHODS = "StateMethods";
  static final String TRANSITION_METHODS = "METHODS";

  static final String STATE_SUMMARY = "StateSummary";
  static final String TRANSITION_SUMMARY = "SUMMARY";

  public static final String KEY_BUILD_OBJECTS = "BUILD_OBJECTS";
  static final String KEY_AVAILABLE_BUILD_OBJECTS = "AVAIL_BUILD_OBJECTS";
  public static final String KEY_ENABLE_ATOMIC_REFRESH_OPTION = "ENABLE_ATOMIC";
  public static final String KEY_IS_ATOMIC_REFRESH = "ISATOMIC";
  public static final String KEY_AUTO_ADD_DIM_ON = "ADDDIM";
  public static final String KEY_AUTO_ORDER = "AUTOORDER";
  public static final String KEY_REFRESH_AFTER_ERROR = "REFRESH_AFTER_ERROR";
  public static final String KEY_RUN_IN_SESSION = "RUNNOW";
  public static final String KEY_RUN_IN_JOBQ = "RUN_IN_JOBQ";
  public static final String KEY_RUN_IN_JOBQ_NOW = "RUN_IN_JOBQ_NOW";
  public static final String KEY_JOBQ_SCHED_TIME = "JOBQ_SCHED_TIME";
  public static final String KEY_SQL_FILENAME = "SQL_FILENAME";
  public static final String KEY_PARALLEL_PROC_NUM = "PARALLEL_PROC_NUM";

  private static BuildProcessWizard INSTANCE;
  private BuildProcessWizard()
  {
    // Both flags are inherited fields, and both start off for the single instance.
    isAutoAddDimOn = false;
    isAutoOrderOn = false;
  }

  public static BuildProcessWizard getInstance()
  {
    // The instance is created on the first call and returned unchanged afterwards, so state set on
    // it carries over between calls.
    if(INSTANCE == null)
    {
      INSTANCE = new BuildProcessWizard();
    }
    return INSTANCE;
  }

  protected FSM getFSM() {
    FSMBuilder builder = new FSMBuilder();

    builder.newStartState(new Step(
        OLAPArb.get("BUILD_WIZARD_REF_METHODS_STEP_TITLE"),
        BuildObjectsPanel.class,
        "olap_build_data_refresh_methods"), null);


    // Each transition is added right after the state it leaves; for example, the scheduling
    // panel's getExitTransition returns SUMMARY, which is added after STATE_SCHED.
    builder.addStateTrans(TRANSITION_OPTS, STATE_OPTS);

    builder.newState(STATE_OPTS,
        new Step(
            OLAPArb.get("BUILD_WIZARD_PROC_OPTS_STEP_TITLE"),
            BuildOptionsPanel.class,
            "olap_build_processing_options"), null);


    builder.addStateTrans(TRANSITION_SCHED, STATE_SCHED);

    builder.newState(STATE_SCHED,
        new Step(
            OLAPArb.get("BUILD_WIZARD_SCHED_STEP_TITLE"),
            BuildSchedulingPanel.class,
            "olap_build_scheduling"), null);

    builder.addStateTrans(TRANSITION_SUMMARY, STATE_SUMMARY);

    builder.newFinalState(STATE_SUMMARY,
        new Step("Summary", BuildSummaryPanel.class, "olap_build_summary"));

    try {
      // If the builder rejects the graph, the exception is discarded and the method falls through
      // to return null.
      return builder.getFSM();
    } catch (FSMInvalidException e) {
    }
    return null;
  }
}
