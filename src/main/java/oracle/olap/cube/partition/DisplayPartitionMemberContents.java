/*
 * Runs the member analysis for a dimension's partition hierarchy levels as a modal, cancellable
 * background task that updates the member analysis panel. A shared query context remembers the
 * last task, so a new run first cancels it if the previous run was cancelled, then records its own
 * task before queuing it. The levels become partition hierarchy levels, then group check box
 * selections, which updateUI receives with the owner and dimension name. Failures while creating
 * or queuing the task are shown in an error dialog over the property panel.
 */
package oracle.olap.cube.partition;

import java.util.List;
import java.util.logging.Logger;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.cube.panels.CubePartitionPanel;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PartitionConstructModelHelper;
import oracle.olap.cube.partition.model.PartitionQueryCancelExecuteContext;

public class DisplayPartitionMemberContents
{
    private CubePartitionPanel partitionPropertyPanel;
    private CubePartitionMemberAnalysisPanel partitionMemberAnalysisPanel;
    private Resources resources;
    private ErrorDisplay errorDisplay;
    private String owner = null;
    private String currentDimensionName;
    private List<HierarchyLevelWrapper> hierarchicalLevels;
    private PartitionConstructModelHelper partitionConstructModelHelper;

    public DisplayPartitionMemberContents(
        CubePartitionPanel partitionPropertyPanel, CubePartitionMemberAnalysisPanel partitionMemberAnalysisPanel,
        Resources resources, ErrorDisplay errorDisplay, String owner, String currentDimensionName,
        List<HierarchyLevelWrapper> hierarchicalLevels, PartitionConstructModelHelper partitionConstructModelHelper)
    {
        this.partitionPropertyPanel = partitionPropertyPanel;
        this.partitionMemberAnalysisPanel = partitionMemberAnalysisPanel;
        this.resources = resources;
        this.errorDisplay = errorDisplay;
        this.owner = owner;
        this.currentDimensionName = currentDimensionName; 
        this.hierarchicalLevels = hierarchicalLevels;
        this.partitionConstructModelHelper = partitionConstructModelHelper;
    }

    public void displayPartitionMemberDetails()
    {
        PartitionQueryCancelExecuteContext executeContext = PartitionQueryCancelExecuteContext.getInstance();
        // The context is a singleton shared across runs; only when the last run was cancelled is
        // its stored task cancelled before a new one starts.
        if (executeContext.didCancelLastTime())
        {
            RaptorTask currentTask = executeContext.getRaptorTask();
            if (currentTask != null)
            {
                RaptorTaskManager.getInstance().cancelTask(currentTask);
            }
        }

        try
        {
            String title = resources.getString("MODELER.CUBE.PARTITION.COLLECTING_PARTITION_DATA.TITLE");

            RaptorTask task = new RaptorTask(title, true, IRaptorTaskRunMode.MODAL) 
            {
                @Override
                public Object doWork() throws TaskException
                {
                    Boolean taskIsSuccessful = Boolean.TRUE;

                    try
                    {
                        partitionMemberAnalysisPanel.updateUI(
                            owner, currentDimensionName,
                            partitionConstructModelHelper.buildGroupCheckBoxSelectionFromPartitionHierarchyLevel(
                                partitionConstructModelHelper.buildPartitionHierarchyLevelFromHierarchyLevelWrapper(hierarchicalLevels)));
                    }
                    catch(Exception e)
                    {
                        taskIsSuccessful = Boolean.FALSE;
                        // Failures are rethrown wrapped in a TaskException, so they go to the task
                        // manager rather than to the catch below.
                        throw new TaskException(e);
                    }

                    return taskIsSuccessful;
                }
            };

            // Recorded before the task is queued, so a later call can find and cancel it.
            executeContext.setRaptorTask(task);

            task.setCancellable(true);
            task.setPausable(false);
            task.setMessage(resources.getString("MODELER.CUBE.PARTITION.COLLECTING_PARTITION_DATA.TITLE"));

            RaptorTaskManager.getInstance().addTask(task);
        }
        catch (Exception e)
        {
            // Only errors from building or queuing the task arrive here; the localized message is
            // appended to the resource message.
            String errorMsg = e.getLocalizedMessage();
            errorDisplay.show(e,
                              resources.getString("CUBE.PARTITION.QUERY.RUN.ANALYSIS.ERROR.TITLE"),
                              resources.getString("CUBE.PARTITION.QUERY.RUN.ANALYSIS.ERROR.MSG") + errorMsg,
                              partitionPropertyPanel);
        }
    }

    // The logger is not used.
    public void setLogger(Logger logger)
    {
    }
}
