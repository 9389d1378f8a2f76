// Stand-in for the host IDE's background task on a database connection (oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask).
package oracle.dbtools.raptor.backgroundTask.utils;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;

public abstract class DatabaseQueryTask<T> extends RaptorTask<T> {
    public DatabaseQueryTask(String name, IRaptorTaskRunMode mode, boolean canBeGrouped, boolean canBeCancelled) {
        super(name, true, mode);
        setCancellable(canBeCancelled);
    }

    public DatabaseQueryTask(String name, IRaptorTaskRunMode mode, boolean canBeGrouped, boolean canBeCancelled,
            boolean skipVob) {
        this(name, mode, canBeGrouped, canBeCancelled);
    }

    public abstract String getConnectionName();

    public abstract String getQuery();

    /** Tasks here take no exclusive rule on their connection, so there is nothing to release. */
    protected void releaseSchedulingRule() {
    }

    protected void acquireSchedulingRule() {
    }
}
