/*
 * Runnable whose mode picks one action on its owner. Mode 0 treats owner as a TaskDispatcher whose
 * target is a SessionHolder, and sends event 1021 with a ListenerAction through that engine's
 * EventReporter at the default event time. Any other mode treats owner as a SyncTarget whose
 * target is an EventChannel, and hands it the stored name and time bounds.
 */
package app.media4;

import app.media2.SyncTarget;
import app.media2.TaskDispatcher;

import analytics.EventReporter;
import analytics.ListenerAction;

import events.EventChannel;

import player.SessionHolder;

public final class DispatchTask implements Runnable {

  public final int mode;
  public final Object owner;
  public final String name;
  public final long startTimeUs;
  public final long endTimeUs;

  public DispatchTask(Object owner, String name, long startTimeUs, long endTimeUs, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.name = name;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        SessionHolder session = (SessionHolder) ((TaskDispatcher) owner).target;
        EventReporter reporter = session.engine.eventReporter;
        reporter.sendEvent(reporter.createDefaultEventTime(), 1021, new ListenerAction(17));
        return;
      }
      default: {
        // Only this path reads name and the two times; an owner of the wrong type fails here with
        // ClassCastException.
        EventChannel channel = (EventChannel) ((SyncTarget) owner).target;
        channel.dispatch(startTimeUs, name, endTimeUs);
        return;
      }
    }
  }

}
