/*
 * Runs, as a coroutine body, one transaction on the client's updateDao, passing a
 * MemberUpdateAction built from the captured directives, client and reason plus the int 1. create
 * copies those three values into a new instance, and invoke runs that copy's invokeSuspend
 * straight away with Unit. No step suspends.
 */
package app.meetings;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelUpdateTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $directives;
    public final String $reason;
    public final RtcpMeetingsClient this$0;

    /**
     * Takes reason before directives; create passes them back in this same order, so reordering
     * parameters here must be matched there.
     */
    public ChannelUpdateTask(Continuation continuation, String reason, List directives, RtcpMeetingsClient contextElement) {
        super(2, continuation);
        this.this$0 = contextElement;
        this.$directives = directives;
        this.$reason = reason;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelUpdateTask(continuation, this.$reason, this.$directives, this.this$0);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChannelUpdateTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        this.this$0.updateDao.transaction(false, new MemberUpdateAction(this.$directives, this.this$0, this.$reason, 1));
        return Unit.INSTANCE;
    }
}
