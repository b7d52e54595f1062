/*
 * Fires a work item's timeout at most once. Under the timer's lock, it removes the work id's
 * runnable entry and, only if one was there, removes and calls that id's listener. If the entry is
 * already gone, for example after WorkTimer.cancel removed it, the run only touches the logger and
 * calls nothing.
 */
package app.worker;

import androidx.work.Logger;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkTimer.TimeLimitExceededListener;

import java.util.Objects;

/**
 * Runs the timeout event for a specific Work.
 */
public final class TimeoutRunnable implements Runnable {
    public final WorkTimer timer;
    public final WorkGenerationalId workId;

    public TimeoutRunnable(WorkTimer workTimer, WorkGenerationalId workId) {
        this.timer = workTimer;
        this.workId = workId;
    }

    @Override
    public void run() {
        // Holding timer.lock keeps this removal and WorkTimer.cancel from interleaving, so a
        // timeout cancelled first never reaches its listener.
        synchronized (timer.lock) {
            if (timer.runnables.remove(workId) != null) {
                TimeLimitExceededListener timeout = timer.listeners.remove(workId);
                if (timeout != null) {
                    Logger logger2 = Logger.get();
                    Objects.toString(workId);
                    logger2.getClass();
                    // The listener is called while the lock is still held.
                    timeout.onTimeLimitExceeded(workId);
                }
            } else {
                Logger logger2 = Logger.get();
                Objects.toString(workId);
                logger2.getClass();
            }
        }
    }
}
