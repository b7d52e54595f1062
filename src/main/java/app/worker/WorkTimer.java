package app.worker;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.WorkTimer.TimeLimitExceededListener;

import java.util.HashMap;
import java.util.Objects;

/**
 * Tracks pending timeouts of work by id and lets them be cancelled.
 */
public final class WorkTimer {

    static {
        Logger.tagWithPrefix("WorkTimer");
    }

    public final Clock clock;
    // Maps a work id to its pending timeout runnable.
    public final HashMap<WorkGenerationalId, TimeoutRunnable> runnables =
            new HashMap<>();
    // Maps a work id to its timeout listener.
    public final HashMap<WorkGenerationalId, TimeLimitExceededListener> listeners = new HashMap<>();
    /**
     * Guards both maps. Every read or change of runnables and listeners must hold it.
     */
    public final Object lock = new Object();

    public WorkTimer(Clock clock) {
        this.clock = clock;
    }

    /**
     * Cancelling an unknown or already fired id does nothing. The listener is dropped only when a
     * pending runnable existed, so a later TimeoutRunnable finds no entry.
     */
    public void cancel(WorkGenerationalId workId) {
        synchronized (lock) {
            if (runnables.remove(workId) != null) {
                Logger logger2 = Logger.get();
                Objects.toString(workId);
                logger2.getClass();
                listeners.remove(workId);
            }
        }
    }
}
