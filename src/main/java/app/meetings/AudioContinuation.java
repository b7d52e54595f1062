/*
 * Resume record for a suspended MeetingsClientImpl.getState call: resuming stores the result, sets
 * label's sign bit while keeping its low bits (2 becomes -2147483646), and calls getState again
 * with itself.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AudioContinuation extends ContinuationImpl {

  public Object result;
  public int label;
  public final MeetingsClientImpl owner;

  public AudioContinuation(MeetingsClientImpl
      owner,
      ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.owner.getState(this);
  }
}
