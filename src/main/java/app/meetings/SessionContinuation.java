/*
 * Resume record for the static MeetingsClient.fetchParticipants. Its spare fields keep a manager,
 * two HttpResult values, two indexes and a count across a suspension. Resuming sets label's sign
 * bit and calls fetchParticipants again with the owner and itself.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {

  public Object state;
  public RtcpMeetingsClient manager;
  public HttpResult first;
  public HttpResult second;
  public int firstIndex;
  public int secondIndex;
  public int count;
  public Object result;
  public final MeetingsClient owner;
  public int label;

  public SessionContinuation(MeetingsClient owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result){
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return MeetingsClient.fetchParticipants(this.owner, this);
  }
}
