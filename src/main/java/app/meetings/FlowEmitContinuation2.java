/*
 * Suspension frame for a FlowCollector emit call: result keeps the value the frame was resumed
 * with, state tracks the call's progress, and invokeSuspend re-enters emit with this frame so the
 * call continues where it stopped.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowEmitContinuation2 extends ContinuationImpl {
    public Object result;
    public int state;
    public final FlowCollector emitter;

    public FlowEmitContinuation2(FlowCollector valueCollector, Continuation continuation) {
        super(continuation);
        this.emitter = valueCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend call
        this.state |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
