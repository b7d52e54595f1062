/*
 * Resume record for a suspended MeetingsClient.createVideoTrack call: resuming stores the result,
 * sets label's sign bit, and calls createVideoTrack again with a null first argument and itself.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionSwitchContinuation extends ContinuationImpl {

  public Object result;
  public int label;
  public final MeetingsClient owner;

  public SessionSwitchContinuation(MeetingsClient owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.owner.createVideoTrack(null, this);
  }
}
