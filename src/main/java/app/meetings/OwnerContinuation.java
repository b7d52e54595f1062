/*
 * Resume record for a suspended MeetingsClientImpl.fetchRecordings call: resuming stores the
 * result, sets label's sign bit while keeping its low bits, and calls fetchRecordings again with
 * itself.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {

  public Object result;
  public int label;
  public final MeetingsClientImpl owner;

  public OwnerContinuation(MeetingsClientImpl
      owner,
      Continuation continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.owner.fetchRecordings(this);
  }
}
