/*
 * Coroutine body that announces the start of a load by calling onLoadStarted on the controller's
 * position listener. It passes the captured EventTime, LoadEventInfo and MediaLoadData. When no
 * listener is set, the call is skipped and the body still returns Unit.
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
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

public final class NotifyLoadStarted extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final EventTime $mediaSource;
    public final LoadEventInfo $loadEventInfo;
    public final MediaLoadData $mediaLoadData;

    public NotifyLoadStarted(PlayerController $receiver, EventTime $mediaSource, LoadEventInfo $loadEventInfo, MediaLoadData $mediaLoadData, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$mediaSource = $mediaSource;
        this.$loadEventInfo = $loadEventInfo;
        this.$mediaLoadData = $mediaLoadData;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The listener is read into a local first, so the null check and the call see the same
        // object even if the field changes between them.
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onLoadStarted(this.$mediaSource, this.$loadEventInfo, this.$mediaLoadData);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NotifyLoadStarted(this.this$0, this.$mediaSource, this.$loadEventInfo, this.$mediaLoadData, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // invoke casts its arguments to CoroutineScope and Continuation, builds a fresh instance
        // through create, and runs it straight away with Unit as the result.
        return ((NotifyLoadStarted) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
