/*
 * Continuation frame for collector.emit. invokeSuspend stores the resumed result, flags the resume
 * in label and calls emit again with this frame, so emit continues from the state it saved in
 * label.
 */
package app.meetings;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectionEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * The collector whose emit is re-entered on each resume.
     */
    public final FlowCollector collector;

    public ConnectionEmitContinuation(FlowCollector connectionCollector, Continuation continuation) {
        super(continuation);
        this.collector = connectionCollector;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
