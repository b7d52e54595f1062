/*
 * Holds the state of a suspended MeetingsClientImpl.setAudioMuted call. On resume it stores the
 * result, sets the top bit of callLabel and re-enters setAudioMuted with false and this object.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final public class ConnectionContinuation extends ContinuationImpl {
  public final MeetingsClientImpl connection;

  public Object callContinuation;

  public int callLabel;

  public ConnectionContinuation(MeetingsClientImpl connection, ContinuationImpl continuation) {
    super(continuation);
    this.connection = connection;
  }

  public final Object invokeSuspend(Object result) {
    this.callContinuation = result;
    this.callLabel |= Integer.MIN_VALUE;
    return connection.setAudioMuted(false, this);
  }
}
