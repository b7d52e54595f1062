/*
 * Runs, as a coroutine body, one transaction on the client's sendDao with a MemberUpdateAction
 * made from the client, the transaction id, the action list and the int 16. invoke creates a fresh
 * copy holding the same three captured values and runs its invokeSuspend directly. The body has no
 * suspension point and returns Unit.
 */
package app.meetings;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MessageSendTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $actions;
    public final String $transactionId;
    public final RtcpMeetingsClient this$0;

    public MessageSendTask(Continuation continuation, String transactionId, List actions, RtcpMeetingsClient contextElement) {
        super(2, continuation);
        this.this$0 = contextElement;
        this.$transactionId = transactionId;
        this.$actions = actions;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MessageSendTask(continuation, this.$transactionId, this.$actions, this.this$0);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MessageSendTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Here the client comes first in MemberUpdateAction's arguments, ahead of the id and list,
        // unlike the two channel tasks.
        this.this$0.sendDao.transaction(false, new MemberUpdateAction(this.this$0, this.$transactionId, this.$actions, 16));
        return Unit.INSTANCE;
    }
}
