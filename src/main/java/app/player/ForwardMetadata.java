/*
 * Coroutine body that passes one captured Metadata object to onMetadata of the controller's
 * position listener. It does nothing when the listener is null. It never suspends and returns Unit
 * once the listener call returns.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.android.exoplayer2.metadata.Metadata;

public final class ForwardMetadata extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final Metadata $metadata;

    public ForwardMetadata(PlayerController $receiver, Metadata $metadata, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$metadata = $metadata;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows the exception held in a failed result before any listener is
        // touched, so a failed resume reaches no listener.
        ResultKt.throwOnFailure($result);
        // The null check is made on every run, so a listener cleared after construction is simply
        // skipped without error.
        PlaybackListener listener = this.this$0.positionListener;
        if (listener != null) {
            listener.onMetadata(this.$metadata);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ForwardMetadata(this.this$0, this.$metadata, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ForwardMetadata) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
