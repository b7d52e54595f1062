package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Coroutine body that tears down the controller, handling the scope first and the player second.
 */
public final class ReleasePlayer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public ReleasePlayer(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        SimpleExoPlayer internalPlayer;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The scope is cancelled when present. The field is cleared in either case, so it is
        // always null afterwards.
        CoroutineScope queryLambda = this.this$0.playerScope;
        if (queryLambda != null) {
            CoroutineScopeKt.cancel(queryLambda, null);
        }
        this.this$0.playerScope = null;
        internalPlayer = this.this$0.player;
        // release() is called before the reference is dropped. A second run finds both fields null and
        // calls nothing.
        if (internalPlayer != null) {
            internalPlayer.release();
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
