/*
 * Runnable that sends one analytics event through the EventReporter of the SessionHolder behind a
 * TaskDispatcher. Mode 0 first waits on the lock's monitor, then sends event 1025 timed at the
 * current period. Any other mode sends event 1020 at the default event time without touching the
 * lock.
 */
package app.media4;

import app.media2.TaskDispatcher;

import analytics.EventAction;
import analytics.EventReporter;
import analytics.ListenerAction;

import mediasource.ConnectionInfo;

import player.SessionHolder;

import sync.SyncLock;

public final class SyncReportTask implements Runnable {

  public SyncReportTask(TaskDispatcher owner, SyncLock proposal, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.lock = proposal;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        TaskDispatcher dispatcher = owner;
        // Waits for the lock to be free before reporting.
        synchronized (lock) {}
        // The empty block releases the monitor at once, so the event is sent without holding the
        // lock; a null lock throws NullPointerException before this point.
        SessionHolder session = (SessionHolder) dispatcher.target;
        EventReporter reporter = session.engine.eventReporter;
        reporter.sendEvent(
            reporter.createEventTime((ConnectionInfo) reporter.periodTracker.currentPeriod),
            1025,
            new ListenerAction(6));
        return;
      }
      default: {
        SessionHolder session = (SessionHolder) owner.target;
        EventReporter reporter = session.engine.eventReporter;
        reporter.sendEvent(reporter.createDefaultEventTime(), 1020, new EventAction(1));
        return;
      }
    }
  }

  public final int mode;

  public final TaskDispatcher owner;

  /**
   * Monitor that only mode 0 waits on.
   */
  public final SyncLock lock;

}
