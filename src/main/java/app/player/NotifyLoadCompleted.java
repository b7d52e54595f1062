/*
 * Coroutine body that forwards a finished load to the controller's position listener via
 * onLoadCompleted. It passes the EventTime, LoadEventInfo and MediaLoadData it was built with, in
 * that order. It never suspends and returns Unit, and a null listener means no call.
 * NotifyLoadStarted, NotifyLoadCanceled and NotifyLoadError follow the same pattern for the other
 * load events.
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

public final class NotifyLoadCompleted extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final EventTime $mediaSource;
    public final LoadEventInfo $loadEventInfo;
    public final MediaLoadData $mediaLoadData;

    public NotifyLoadCompleted(PlayerController $receiver, EventTime $mediaSource, LoadEventInfo $loadEventInfo, MediaLoadData $mediaLoadData, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$mediaSource = $mediaSource;
        this.$loadEventInfo = $loadEventInfo;
        this.$mediaLoadData = $mediaLoadData;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, before the listener is read, so nothing is
        // reported for it.
        ResultKt.throwOnFailure($result);
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onLoadCompleted(this.$mediaSource, this.$loadEventInfo, this.$mediaLoadData);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The new instance holds the same references to the captured event objects, so the
        // listener sees the very objects first passed in.
        return new NotifyLoadCompleted(this.this$0, this.$mediaSource, this.$loadEventInfo, this.$mediaLoadData, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NotifyLoadCompleted) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
