/*
 * Holds the state of a suspended CallSession.removeTrack call. On resume it stores the result,
 * sets the top bit of callLabel and calls removeTrack again with null and this object.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final public class QueryContinuation extends ContinuationImpl {
  public final CallSession peer;

  public Object callContinuation;

  public int callLabel;

  public QueryContinuation(CallSession peer, ContinuationImpl continuation) {
    super(continuation);
    this.peer = peer;
  }

  public final Object invokeSuspend(Object result) {
    this.callContinuation = result;
    this.callLabel |= Integer.MIN_VALUE;
    return peer.removeTrack(null, this);
  }
}
