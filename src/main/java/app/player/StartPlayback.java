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
 * Coroutine body that calls setPlayWhenReady(true) on the player. PausePlayback is the same except that it passes
 * false.
 */
public final class StartPlayback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public StartPlayback(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        this.this$0.checkInitialized();
        SimpleExoPlayer player = this.this$0.player;
        // With a null player, nothing is set and Unit is still returned, with no error.
        if (player != null) {
            player.setPlayWhenReady(true);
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
