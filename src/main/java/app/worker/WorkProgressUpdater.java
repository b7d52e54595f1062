package app.worker;

import app.executor.TaskExecutor;
import app.work.Logger2;

import androidx.work.impl.WorkDatabase;

/**
 * Holds the database and executor used to store progress of running work.
 */
public final class WorkProgressUpdater {
    static {
        Logger2.setTag("WorkProgressUpdater");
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
