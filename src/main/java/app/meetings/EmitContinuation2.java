/*
 * Resume record for a suspended FlowCollector.emit: resuming stores the result, sets label's sign
 * bit, and calls emit again on the same collector with a null value and itself.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitContinuation2 extends ContinuationImpl {

  public Object result;
  public int label;
  public final FlowCollector flow;

  public EmitContinuation2(FlowCollector flow, Continuation continuation) {
    super(continuation);
    this.flow = flow;
  }

  @Override
  public final Object invokeSuspend(Object result){
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.flow.emit(null, this);
  }
}
