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
 * Coroutine body that tears down the controller, handling the scope first and the player second.
 */
public final class ReleasePlayer extends SuspendLambda implements Function2 {
    public final PlayerController this$0;

    public ReleasePlayer(PlayerController $receiver, Continuation $completion) {
        this.this$0 = $receiver;
        super(2, $completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        v0_2 internalPlayer;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The scope is passed to D_2.j when present. The field is cleared in either case, so it is
        // always null afterwards.
        X8.a_2 queryLambda = this.this$0.playerScope;
        if (queryLambda != null) {
            X9.D_2.j(queryLambda, null);
        }
        this.this$0.playerScope = null;
        internalPlayer = this.this$0.player;
        // V is called before the reference is dropped. A second run finds both fields null and
        // calls nothing.
        if (internalPlayer != null) {
            internalPlayer.V();
        }
        this.this$0.player = null;
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ReleasePlayer(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ReleasePlayer) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
