// Stand-in for the host IDE's states of a background task (oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus).
package oracle.dbtools.raptor.backgroundTask;

public enum IRaptorTaskStatus {
    NEW, RUNNING, FINISHED, FAILED, CANCELLED;

    public static boolean isAlive(IRaptorTaskStatus s) {
        return s == NEW || s == RUNNING;
    }
}
