/*
 * Coroutine body that prepares the controller's player and then moves it to the default position
 * of its current window. Unlike the pause, play, mute and speed bodies, it does not call
 * checkInitialized. With a null player, it does nothing.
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

public final class SeekToDefaultPosition extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public SeekToDefaultPosition(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The player is read once into a local, so both calls below act on the same instance.
        SimpleExoPlayer player = this.this$0.player;
        if (player != null) {
            // prepare() asks for audio focus for the current playWhenReady, and only an idle
            // player is moved on (to buffering, or to ended for an empty timeline) and told to
            // prepare.
            player.prepare();
            // Seeking after prepare applies the default position of the current window to the
            // prepared timeline, so any earlier playback position is discarded.
            player.seekToDefaultPosition();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SeekToDefaultPosition(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SeekToDefaultPosition) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
