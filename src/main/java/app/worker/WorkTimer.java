package app.worker;

import app.model.WorkGenerationalId;
import app.timing.Clock;
import app.work.Logger2;

import java.util.HashMap;
import java.util.Objects;

/**
 * Tracks pending timeouts of work by id and lets them be cancelled.
 */
public final class WorkTimer {

    static {
        Logger2.setTag("WorkTimer");
    }

    public final Clock clock;
    // Maps a work id to its pending timeout runnable.
    public final HashMap<WorkGenerationalId, TimeoutRunnable> runnables =
            new HashMap<>();
    // Maps a work id to its timeout listener.
    public final HashMap<WorkGenerationalId, WorkTimerRunnable> listeners = new HashMap<>();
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
                Logger2 logger2 = Logger2.get();
                Objects.toString(workId);
                logger2.getClass();
                listeners.remove(workId);
            }
        }
    }
}
