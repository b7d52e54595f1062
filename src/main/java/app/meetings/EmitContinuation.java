/*
 * Keeps the suspension state of a collector's emit; on resume it stores the delivered value and
 * calls emit again on the same collector with this object.
 */
package app.meetings;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final FlowCollector collector;

    public EmitContinuation(FlowCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the call as a resumption, so emit picks up at the step held in label.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
