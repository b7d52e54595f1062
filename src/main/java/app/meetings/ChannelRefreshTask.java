/*
 * Runs, as a coroutine body, one transaction on the client's refreshDao with a MemberUpdateAction
 * built from the captured directives, client and reason. invoke builds a fresh copy through create
 * and runs invokeSuspend on it at once. The body never suspends and returns Unit as soon as
 * transaction returns.
 */
package app.meetings;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelRefreshTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $directives;
    public final String $reason;
    public final RtcpMeetingsClient this$0;

    public ChannelRefreshTask(Continuation continuation, String reason, List directives, RtcpMeetingsClient contextElement) {
        super(2, continuation);
        this.this$0 = contextElement;
        this.$directives = directives;
        this.$reason = reason;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelRefreshTask(continuation, this.$reason, this.$directives, this.this$0);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelRefreshTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in obj; otherwise obj is not read.
        kotlin.ResultKt.throwOnFailure(obj);
        RequestMemberDao refreshDao = this.this$0.refreshDao;
        // MemberUpdateAction gets directives, client, reason, an order unlike this class's
        // constructor. It gets no fourth argument, unlike ChannelUpdateTask, which passes 1.
        refreshDao.transaction(false, new MemberUpdateAction(this.$directives, this.this$0, this.$reason));
        return Unit.INSTANCE;
    }
}
