/*
 * Coroutine body that attaches a TextureView, captured at construction, to the controller's
 * player. It delegates to the controller's attachTextureView, passing the current player and that
 * view. When the player is null, nothing is attached and the body returns Unit.
 */
package app.player;

import android.view.TextureView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SetTextureView extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlayerController this$0;
    public final TextureView $textureView;

    public SetTextureView(PlayerController $receiver, TextureView $textureView, Continuation $completion) {
        super(2, $completion);
        this.this$0 = $receiver;
        this.$textureView = $textureView;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        SimpleExoPlayer internalPlayer;
        CoroutineSingletons object = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // No checkInitialized call comes before this lookup, so the null check on the player is
        // the only guard here.
        internalPlayer = this.this$0.player;
        if (internalPlayer != null) {
            this.this$0.attachTextureView(internalPlayer, this.$textureView);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The copy carries the same view reference, so each run attaches the view held at
        // construction.
        return new SetTextureView(this.this$0, this.$textureView, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetTextureView) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
