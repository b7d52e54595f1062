/*
 * Coroutine body that tells the controller's position listener that playback has become inactive,
 * by calling onPlaybackInactive. It skips the call when no listener is set. NotifyPlaybackStopped
 * makes the very same call, so the listener cannot tell the two apart.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyPlaybackPaused extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public NotifyPlaybackPaused(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The listener is fetched at run time, so only the one present when the body runs is told.
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onPlaybackInactive();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NotifyPlaybackPaused(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NotifyPlaybackPaused) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
