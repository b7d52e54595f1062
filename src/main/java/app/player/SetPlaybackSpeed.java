package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import r5.V_2;
import r5.W_2;
import r5.r_2;
import r5.v0_2;

/**
 * Coroutine body that replaces the speed but keeps the current b value from the existing W_2.
 */
public final class SetPlaybackSpeed extends SuspendLambda implements Function2 {
    public final PlayerController this$0;
    public final float $this_apply;

    public SetPlaybackSpeed(PlayerController $receiver, float $receiver2, Continuation $completion) {
        this.this$0 = $receiver;
        this.$this_apply = $receiver2;
        super(2, $completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        v0_2 player;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PlayerController.access$requirePlayer(this.this$0);
        // Written as a negated greater-than so that NaN is rejected along with zero and negatives.
        // For example, 0.5 passes and 0 throws.
        if (!(this.$this_apply > 0.0F)) {
            throw new IllegalArgumentException("Playback speed must be greater than 0.");
        }
        player = this.this$0.player;
        if (player != null) {
            r_2 playerImpl = player.f;
            player.d0();
            W_2 currentParameters = playerImpl.E.n;
            W_2 parameters = new W_2(this.$this_apply, currentParameters.b);
            player.d0();
            // When the parameters are equal, nothing is posted and c0 is not called, so setting
            // the same speed again changes nothing.
            if (!playerImpl.E.n.equals(parameters)) {
                V_2 playbackInfo = playerImpl.E.f(parameters);
                playerImpl.t++;
                // Message 4 carries the new parameters, and t counts it before c0 publishes the
                // new playback info.
                playerImpl.h.h.a(4, parameters).b();
                playerImpl.c0(playbackInfo, 0, 1, false, false, 5, -9223372036854775807L, -1);
            }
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
