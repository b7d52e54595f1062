package app.meetings;

import A9.Continuation;
import C9.ContinuationImpl;
import D2.FlowCollector;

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
    // Re-enters emit with a null value; the sign bit in label makes emit continue from its saved
    // state.
    return this.flow.emit(null, this);
  }
}
