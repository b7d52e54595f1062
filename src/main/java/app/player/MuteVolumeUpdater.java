/*
 * Coroutine body that mutes or unmutes the controller's player by setting its volume, using a flag
 * captured at construction. It calls the controller's checkInitialized first, then reads the
 * player, and changes nothing when the player is null.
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

public final class MuteVolumeUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final boolean $this_apply;

    public MuteVolumeUpdater(PlayerController $receiver, boolean $receiver2, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$this_apply = $receiver2;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        SimpleExoPlayer internalPlayer;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // checkInitialized runs before the player is read, so whatever it enforces applies even
        // when the player turns out to be null.
        this.this$0.checkInitialized();
        internalPlayer = this.this$0.player;
        if (internalPlayer != null) {
            // Worked example: a flag of true gives 0.0 and a flag of false gives 1.0. No value in
            // between is set here, so unmuting replaces any volume set elsewhere with full volume.
            float volume = this.$this_apply ? 0.0F : 1.0F;
            // The player clamps the volume to [0, 1]. When it equals the current one, nothing is
            // written or announced, so repeating the same flag has no effect.
            internalPlayer.setVolume(volume);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MuteVolumeUpdater(this.this$0, this.$this_apply, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MuteVolumeUpdater) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
