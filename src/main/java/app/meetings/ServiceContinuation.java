/*
 * Resume record for a suspended MeetingsClient.runStartupSequence call: resuming stores the
 * result, sets label's sign bit while keeping its low bits, and calls runStartupSequence again
 * with itself.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceContinuation extends ContinuationImpl {

  public Object result;
  public int label;
  public final MeetingsClient owner;

  public ServiceContinuation(MeetingsClient owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.owner.runStartupSequence(this);
  }
}
