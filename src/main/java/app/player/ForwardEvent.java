/*
 * Coroutine body that hands one MediaMetadata value, captured at construction, to the controller's
 * position listener through onPlayerEvent. It skips the call when no listener is set. invoke
 * builds a fresh copy bound to the given continuation through create and runs it at once with
 * Unit.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.android.exoplayer2.MediaMetadata;

public final class ForwardEvent extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final MediaMetadata $event;

    public ForwardEvent(PlayerController $receiver, MediaMetadata $event, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$event = $event;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onPlayerEvent(this.$event);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The copy carries over the same controller and metadata, so every run forwards the value
        // captured when the first instance was made.
        return new ForwardEvent(this.this$0, this.$event, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ForwardEvent) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
