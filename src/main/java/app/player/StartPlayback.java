package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import r5.v0_2;

/**
 * Coroutine body that calls Z(true) on the player. PausePlayback is the same except that it passes
 * false.
 */
public final class StartPlayback extends SuspendLambda implements Function2 {
    public final PlayerController this$0;

    public StartPlayback(PlayerController $receiver, Continuation $completion) {
        this.this$0 = $receiver;
        super(2, $completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PlayerController.access$requirePlayer(this.this$0);
        v0_2 player = this.this$0.player;
        // With a null player, Z is skipped and Unit is still returned, with no error.
        if (player != null) {
            player.Z(true);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StartPlayback(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((StartPlayback) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
