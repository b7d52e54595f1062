/*
 * Coroutine body that changes the playback speed of the controller's player. It calls
 * checkInitialized and rejects any speed not greater than zero. It then builds new parameters from
 * the captured speed and the player's current pitch, and applies them when a player exists.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Coroutine body that replaces the speed but keeps the current pitch of the existing parameters.
 */
public final class SetPlaybackSpeed extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final float $this_apply;

    public SetPlaybackSpeed(PlayerController $receiver, float $receiver2, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$this_apply = $receiver2;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        SimpleExoPlayer player;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        this.this$0.checkInitialized();
        // The test is a negated greater-than, so NaN fails too: 0.0, -1.0 and NaN all throw, while
        // 0.5 passes. The check comes before the player lookup, so a bad speed throws even when
        // there is no player.
        if (!(this.$this_apply > 0.0F)) {
            throw new IllegalArgumentException("Playback speed must be greater than 0.");
        }
        player = this.this$0.player;
        if (player != null) {
            PlaybackParameters currentParameters = player.getPlaybackParameters();
            // Worked example: with current parameters of speed 1.0 and pitch 1.2, a captured speed
            // of 1.5 yields speed 1.5 and pitch 1.2.
            PlaybackParameters parameters = new PlaybackParameters(this.$this_apply, currentParameters.pitch);
            // When the parameters are equal, the player posts nothing, so setting the same speed
            // again changes nothing.
            player.setPlaybackParameters(parameters);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetPlaybackSpeed(this.this$0, this.$this_apply, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetPlaybackSpeed) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
