/*
 * Coroutine body that forwards a source-prepare notice to the controller's position listener
 * through onPrepareSource. It passes the captured EventTime first and the captured MediaLoadData
 * second. No call is made without a listener, and the body returns Unit without suspending.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.MediaLoadData;

public final class PrepareSource extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final EventTime $mediaSource;
    /**
     * Holds a MediaLoadData, passed as the second listener argument after the EventTime field.
     */
    public final MediaLoadData $initialMediaPeriodId;

    public PrepareSource(PlayerController $receiver, EventTime $mediaSource, MediaLoadData $initialMediaPeriodId, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$mediaSource = $mediaSource;
        this.$initialMediaPeriodId = $initialMediaPeriodId;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onPrepareSource(this.$mediaSource, this.$initialMediaPeriodId);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Both captured values are passed on to the copy, so a run started through invoke forwards
        // the same pair.
        return new PrepareSource(this.this$0, this.$mediaSource, this.$initialMediaPeriodId, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PrepareSource) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
