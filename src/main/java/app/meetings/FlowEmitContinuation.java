/*
 * Continuation frame for collector.emit. invokeSuspend saves the resumed result, flags the resume
 * in label and re-enters emit with this frame, so emit picks up from the state recorded in label.
 */
package app.meetings;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FlowCollector collector;

    public FlowEmitContinuation(FlowCollector streamCollector, Continuation continuation) {
        super(continuation);
        // The collector whose emit is resumed.
        this.collector = streamCollector;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
