/*
 * Coroutine body that reports a newly set media source to the controller's position listener by
 * calling onMediaSourceSet with the captured EventTime. Nothing is called when the listener is
 * null, and the body returns Unit without suspending.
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

public final class SetMediaSource extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final EventTime $mediaSource;
    /**
     * Kept alongside the EventTime and carried into every copy that create makes.
     */
    public final boolean $resetPosition;

    public SetMediaSource(PlayerController $receiver, EventTime $mediaSource, boolean $resetPosition, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$mediaSource = $mediaSource;
        this.$resetPosition = $resetPosition;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The listener is looked up when the body runs, not when it is built, so whichever
        // listener is current at that moment receives the notice.
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onMediaSourceSet(this.$mediaSource);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetMediaSource(this.this$0, this.$mediaSource, this.$resetPosition, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetMediaSource) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
