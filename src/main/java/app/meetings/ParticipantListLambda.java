/*
 * Suspend lambda that passes an id and a list to MemberUpdateAction inside a participantState
 * transaction on an RtcpMeetingsClient. The coroutine runtime calls create to bind a copy to a
 * continuation, and invokeSuspend then performs the update at once without suspending.
 */
package app.meetings;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ParticipantListLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient contextElement;
    public final String id;
    public final List list;

    public ParticipantListLambda(Continuation continuation, String str, List list, RtcpMeetingsClient contextElement) {
        super(2, continuation);
        this.contextElement = contextElement;
        this.id = str;
        this.list = list;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy reuses this lambda's id, list and client; the first argument is ignored.
        return new ParticipantListLambda(continuation, this.id, this.list, this.contextElement);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ParticipantListLambda lambda = (ParticipantListLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend never suspends, so only Unit is returned.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the participant state is left
        // untouched.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient contextElement = this.contextElement;
        // Tag 8 selects this MemberUpdateAction mode; ListUpdateLambda and MuteStateLambda pass 9
        // and 10.
        contextElement.participantState.transaction(false, new MemberUpdateAction(contextElement, this.id, this.list, 8));
        return Unit.INSTANCE;
    }
}
