/*
 * Suspend lambda that updates one key and value in an RtcpMeetingsClient's channel state inside a
 * channelState transaction. create binds a fresh copy to a continuation, and invokeSuspend then
 * does the work in one step without suspending.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ChannelUpdateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient contextElement;
    public final String key;
    public final String value;

    public ChannelUpdateLambda(RtcpMeetingsClient contextElement, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.contextElement = contextElement;
        this.key = str;
        this.value = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps the same client, key and value; the first argument is ignored.
        return new ChannelUpdateLambda(this.contextElement, this.key, this.value, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ChannelUpdateLambda lambda = (ChannelUpdateLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend never suspends, so its result is dropped and Unit is returned.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume, so the transaction never runs after an error.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient contextElement = this.contextElement;
        // The trailing 2 is a mode tag for MemberActionInvoker.
        contextElement.channelState.transaction(false, new MemberActionInvoker(contextElement, this.key, this.value, 2));
        return Unit.INSTANCE;
    }
}
