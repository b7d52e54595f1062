/*
 * Coroutine body that pauses the controller's player. It calls checkInitialized before reading the
 * player, then clears playWhenReady, so playback halts without the player being released or reset.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Coroutine body that calls setPlayWhenReady(false) on the player. StartPlayback is the same except that it
 * passes true.
 */
public final class PausePlayback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public PausePlayback(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // checkInitialized runs even when the player later turns out to be null, so its effect
        // does not depend on the player being present.
        this.this$0.checkInitialized();
        SimpleExoPlayer player = this.this$0.player;
        // With a null player, nothing is set and Unit is still returned.
        if (player != null) {
            // The player keeps its position and buffered media while paused, so a later
            // setPlayWhenReady(true) resumes from the same spot.
            player.setPlayWhenReady(false);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PausePlayback(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PausePlayback) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
