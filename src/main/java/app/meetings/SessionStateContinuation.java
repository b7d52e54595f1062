/*
 * Holds the state of a suspended MeetingsClient.updateVideoStatus call. On resume it stores the
 * result, sets the top bit of callLabel and calls updateVideoStatus again with false and this
 * object.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final public class SessionStateContinuation extends ContinuationImpl {
  public final MeetingsClient session;

  public Object callContinuation;

  public int callLabel;

  public SessionStateContinuation(MeetingsClient session, ContinuationImpl continuation) {
    super(continuation);
    this.session = session;
  }

  public final Object invokeSuspend(Object result) {
    this.callContinuation = result;
    this.callLabel |= Integer.MIN_VALUE;
    return session.updateVideoStatus(false, this);
  }
}
