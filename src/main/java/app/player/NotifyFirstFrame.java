/*
 * Coroutine body that calls onRenderReady on the controller's position listener when one is set;
 * NotifyReady makes the same call. The listener is looked up at run time, and the body returns
 * Unit without suspending.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyFirstFrame extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;

    public NotifyFirstFrame(PlayerController $receiver, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // A null listener means the call is skipped silently, with no error.
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onRenderReady();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // create keeps the same controller and binds the new instance to the given continuation;
        // invoke uses it and runs the body immediately.
        return new NotifyFirstFrame(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((NotifyFirstFrame) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
