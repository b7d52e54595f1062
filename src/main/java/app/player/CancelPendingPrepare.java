/*
 * Coroutine body that, when run, tells the controller's current position listener to cancel a
 * pending prepare. If no listener is set, it does nothing. It runs straight through without
 * suspending and returns Unit.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CancelPendingPrepare extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public CancelPendingPrepare(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The listener is read from the controller when the body runs, not when it is built. If a
        // listener is set or cleared in between, the run sees the new value.
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.cancelPrepare();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CancelPendingPrepare(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((CancelPendingPrepare) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
