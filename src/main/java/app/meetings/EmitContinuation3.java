/*
 * Holds the state of a suspended FlowCollector emit. On resume it stores the result, sets the top
 * bit of callLabel and calls emit again with a null value and this object as the continuation.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

final public class EmitContinuation3 extends ContinuationImpl {
  public final kotlinx.coroutines.flow.FlowCollector emitter;

  public Object callContinuation;

  public int callLabel;

  public EmitContinuation3(kotlinx.coroutines.flow.FlowCollector emitter, Continuation continuation) {
    super(continuation);
    this.emitter = emitter;
  }

  public final Object invokeSuspend(Object result) {
    this.callContinuation = result;
    this.callLabel |= Integer.MIN_VALUE;
    return emitter.emit(null, this);
  }
}
