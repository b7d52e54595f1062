package app.worker;

import app.model.WorkGenerationalId;
import app.systemalarm.TimeoutTask;
import app.systemalarm.WorkTimeoutListener;
import app.work.Logger2;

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
        // Holding the timer's lock keeps this check and removal from interleaving with
        // WorkTimer.cancel.
        synchronized (timer.lock) {
            // A missing entry means the timeout was cancelled or already fired, so nothing is
            // dispatched.
            if (timer.runnables.remove(workId) != null) {
                WorkTimerRunnable timeout = timer.listeners.remove(workId);
                if (timeout != null) {
                    WorkTimeoutListener listener = (WorkTimeoutListener) timeout;
                    Logger2 logger2 = Logger2.get();
                    Objects.toString(workId);
                    logger2.getClass();
                    // The listener's task is posted to its executor rather than run here under the
                    // lock.
                    listener.executor.execute(new TimeoutTask(listener, 0));
                }
            } else {
                Logger2 logger2 = Logger2.get();
                Objects.toString(workId);
                logger2.getClass();
            }
        }
    }
}
