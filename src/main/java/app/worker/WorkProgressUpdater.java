package app.worker;

import androidx.work.Logger;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.WorkDatabase;

/**
 * Holds the database and executor used to store progress of running work.
 */
public final class WorkProgressUpdater {
    static {
        Logger.tagWithPrefix("WorkProgressUpdater");
    }

    /**
     * Progress rows are written to this database inside a transaction, as in CallableTask selector
     * 0.
     */
    public final WorkDatabase workDatabase;
    public final TaskExecutor taskExecutor;

    public WorkProgressUpdater(WorkDatabase workDatabase,
                               TaskExecutor taskExecutor) {
        this.workDatabase = workDatabase;
        this.taskExecutor = taskExecutor;
    }

}
