/*
 * Runnable that reports one analytics event for the SessionHolder behind a TaskDispatcher, timed
 * against the reporter's current period. Which constructor is used fixes mode. Mode 0 sends event
 * 1023 with an EventAction, and mode 1 sends event 1026 with a ListenerAction.
 */
package app.media4;

import app.media2.TaskDispatcher;

import analytics.EventAction;
import analytics.EventReporter;
import analytics.ListenerAction;

import mediasource.ConnectionInfo;

import player.SessionHolder;

public final class StateReportTask implements Runnable {
  public final int mode;
  public final TaskDispatcher owner;
  public final int index;

  public final long timestampUs;

  /**
   * The (int, long) parameter order selects mode 0.
   */
  public StateReportTask(TaskDispatcher handle, int reason, long timestampUs) {
    this.mode = 0;
    this.owner = handle;
    this.index = reason;
    this.timestampUs = timestampUs;
  }

  /**
   * The (long, int) parameter order selects mode 1; the values land in the same fields as the
   * other constructor.
   */
  public StateReportTask(TaskDispatcher handle, long timestampUs, int reason) {
    this.mode = 1;
    this.owner = handle;
    this.timestampUs = timestampUs;
    this.index = reason;
  }

  @Override
  public final void run() {
    // Any mode other than 0 takes the default branch.
    switch (mode) {
      case 0: {
        SessionHolder player = (SessionHolder) owner.target;
        EventReporter reporter = player.engine.eventReporter;
        reporter.sendEvent(
            reporter.createEventTime((ConnectionInfo) reporter.periodTracker.currentPeriod),
            1023,
            new EventAction(2));
        return;
      }
      default: {
        SessionHolder player = (SessionHolder) owner.target;
        EventReporter reporter = player.engine.eventReporter;
        reporter.sendEvent(
            reporter.createEventTime((ConnectionInfo) reporter.periodTracker.currentPeriod),
            1026,
            new ListenerAction(27));
        return;
      }
    }
  }
}
