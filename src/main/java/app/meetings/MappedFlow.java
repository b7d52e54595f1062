package app.meetings;

import collectors.TransformCollector;

/**
 * kind chooses the TransformCollector mode: 0 uses 6 and any other value uses 8.
 */
public final class MappedFlow implements aa.g_2 {
    public final int kind;
    public final X3.e_2 source;

    public MappedFlow(X3.e_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object collect(aa.h_2 collector, A9.d_2 continuation) {
        switch (this.kind) {
            case 0:
            {
                Object result = this.source.collect(new TransformCollector(collector, 6), continuation);
                // The suspended marker is passed through so the caller suspends. Any other result
                // completes with unit.
                Object coroutineSingletons = result == B9.a_2.COROUTINE_SUSPENDED ? result : w9.z_2.a;
                return coroutineSingletons;
            }
            default:
            {
                Object result = this.source.collect(new TransformCollector(collector, 8), continuation);
                Object coroutineSingletons = result == B9.a_2.COROUTINE_SUSPENDED ? result : w9.z_2.a;
                return coroutineSingletons;
            }
        }
    }
}
