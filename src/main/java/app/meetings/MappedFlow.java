/*
 * Flow that collects its source through a TransformCollector wrapped around the downstream
 * collector. The wrapper's second argument depends on kind: kind 0 gives 6, and any other kind
 * gives 8.
 */
package app.meetings;

import collectors.TransformCollector;

public final class MappedFlow<T> implements kotlinx.coroutines.flow.Flow<T> {
    public final int kind;
    public final kotlinx.coroutines.flow.Flow source;

    public MappedFlow(kotlinx.coroutines.flow.Flow source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
            {
                Object result = this.source.collect(new TransformCollector(collector, 6), continuation);
                // The suspension marker is passed through so the caller suspends with it; any
                // completed result, whatever its value, becomes Unit.
                Object coroutineSingletons = result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : kotlin.Unit.INSTANCE;
                return coroutineSingletons;
            }
            default:
            {
                Object result = this.source.collect(new TransformCollector(collector, 8), continuation);
                Object coroutineSingletons = result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : kotlin.Unit.INSTANCE;
                return coroutineSingletons;
            }
        }
    }
}
