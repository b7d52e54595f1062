/*
 * Suspend lambda that runs a DaoTask over a list, an id and a linked map inside a participantState
 * transaction on an RtcpMeetingsClient. create binds a copy to a continuation, and invokeSuspend
 * performs the task in one step without suspending.
 */
package app.meetings;

import com.belrobex.tv.data.datasource.local.dao.DaoTask;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ParticipantSyncLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient contextElement;
    public final List list;
    public final String id;
    public final LinkedHashMap map;

    public ParticipantSyncLambda(RtcpMeetingsClient contextElement, List list, String str, LinkedHashMap linkedHashMap, Continuation continuation) {
        super(2, continuation);
        this.contextElement = contextElement;
        this.list = list;
        this.id = str;
        this.map = linkedHashMap;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy holds the same list and map references, so changes made to them through either
        // instance are visible to both; the first argument is ignored.
        return new ParticipantSyncLambda(this.contextElement, this.list, this.id, this.map, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ParticipantSyncLambda lambda = (ParticipantSyncLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Returns Unit directly because invokeSuspend completes without suspending.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed resume is rethrown, so the DaoTask never runs after an error.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient contextElement = this.contextElement;
        // The DaoTask receives the list, client, id and map in that order, with mode tag 9; false
        // is passed straight to transaction.
        contextElement.participantState.transaction(false, new DaoTask(this.list, contextElement, this.id, this.map, 9));
        return Unit.INSTANCE;
    }
}
