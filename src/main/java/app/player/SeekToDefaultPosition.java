package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import primitives.t_2;
import primitives.u_2;
import r5.V_2;
import r5.c_2;
import r5.r_2;
import r5.v0_2;

/**
 * Coroutine body that works on the player directly, without requirePlayer. A null player makes it
 * a no-op.
 */
public final class SeekToDefaultPosition extends SuspendLambda implements Function2 {
    public final PlayerController this$0;

    public SeekToDefaultPosition(PlayerController $receiver, Continuation $completion) {
        this.this$0 = $receiver;
        super(2, $completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        v0_2 player = this.this$0.player;
        if (player != null) {
            player.d0();
            boolean playWhenReady = player.S();
            c_2 focusManager = player.l;
            int state = 2;
            int focusResult = focusManager.c(2, playWhenReady);
            // The second argument is 2 only when playWhenReady is true and c returned something
            // other than 1; otherwise it is 1.
            player.c0(focusResult, playWhenReady && focusResult != 1 ? 2 : 1, playWhenReady);
            r_2 playerImpl = player.f;
            V_2 playbackInfo = playerImpl.E;
            // Only an idle player is moved on and told to prepare
            if (playbackInfo.e == 1) {
                V_2 clearedInfo = playbackInfo.e(null);
                // The next state is 4 when clearedInfo.a.o() is true, and 2 otherwise.
                V_2 nextInfo = clearedInfo.g(clearedInfo.a.o() ? 4 : state);
                // t is incremented once for each message posted, the same way as in
                // SetPlaybackSpeed.
                playerImpl.t++;
                u_2 handler = playerImpl.h.h;
                t_2 message = u_2.b();
                message.a = handler.a.obtainMessage(0);
                message.b();
                playerImpl.c0(nextInfo, 1, 1, false, false, 5, -9223372036854775807L, -1);
            }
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
