package app.player;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import primitives.w_2;
import r5.Z_2;
import r5.v0_2;

/**
 * Coroutine body that applies a mute flag to the player. True sets the volume to 0 and false sets
 * it to 1, with no level in between.
 */
public final class MuteVolumeUpdater extends SuspendLambda implements Function2 {
    public final PlayerController this$0;
    public final boolean $this_apply;

    public MuteVolumeUpdater(PlayerController $receiver, boolean $receiver2, Continuation $completion) {
        this.this$0 = $receiver;
        this.$this_apply = $receiver2;
        super(2, $completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        v0_2 internalPlayer;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // requirePlayer runs first. The player field is still null-checked afterwards, so a null
        // player skips everything below.
        PlayerController.access$requirePlayer(this.this$0);
        internalPlayer = this.this$0.player;
        if (internalPlayer != null) {
            float volume = this.$this_apply ? 0.0F : 1.0F;
            internalPlayer.d0();
            // Volume is clamped to [0, 1] before it is applied
            float clampedVolume = w_2.h(volume, 0.0F, 1.0F);
            // When the clamped value equals the current one, nothing is written or announced, so
            // repeating the same flag has no effect.
            if (internalPlayer.z != clampedVolume) {
                internalPlayer.z = clampedVolume;
                // The clamped volume is scaled by l.e first. With l.e at 0.5, unmuted gives 0.5
                // and muted gives 0.
                internalPlayer.Y(internalPlayer.l.e * clampedVolume, 1, 2);
                internalPlayer.j.w(clampedVolume);
                // CopyOnWriteArraySet iterates a snapshot, so listeners added or removed inside w
                // do not change this pass.
                for (Z_2 listener : (CopyOnWriteArraySet<Z_2>) internalPlayer.h) {
                    listener.w(clampedVolume);
                }
            }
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
