/*
 * Coroutine body that reports a failed load to the controller's position listener through
 * onLoadError. It passes the EventTime, LoadEventInfo, MediaLoadData and IOException captured at
 * construction. Nothing is called when the listener is null. The body catches nothing, so an
 * exception thrown by the listener propagates out of invokeSuspend.
 */
package app.player;

import java.io.IOException;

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

public final class NotifyLoadError extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final EventTime $mediaSource;
    public final LoadEventInfo $loadEventInfo;
    public final MediaLoadData $mediaLoadData;
    public final IOException $error;
    /**
     * Kept in the instance and carried into every copy made by create, alongside the other
     * captured values.
     */
    public final boolean $wasCanceled;

    public NotifyLoadError(PlayerController $receiver, EventTime $mediaSource, LoadEventInfo $loadEventInfo, MediaLoadData $mediaLoadData, IOException $error, boolean $wasCanceled, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$mediaSource = $mediaSource;
        this.$loadEventInfo = $loadEventInfo;
        this.$mediaLoadData = $mediaLoadData;
        this.$error = $error;
        this.$wasCanceled = $wasCanceled;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            // The error is handed over as is: the listener receives the same IOException reference
            // that was captured.
            listener.onLoadError(this.$mediaSource, this.$loadEventInfo, this.$mediaLoadData, this.$error);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // create must list every captured field, including the flag, so that a copy run through
        // invoke holds the same state as the original.
        return new NotifyLoadError(this.this$0, this.$mediaSource, this.$loadEventInfo, this.$mediaLoadData, this.$error, this.$wasCanceled, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NotifyLoadError) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
