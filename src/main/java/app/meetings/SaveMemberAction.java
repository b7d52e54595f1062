/*
 * Coroutine body that runs one conferenceDao transaction on the owner client with a DaoTask built
 * from a session id, a name and a ViewType. The four values are fixed at construction; create
 * copies them into a new instance for each continuation, and invoke runs the body straight away
 * and returns Unit.
 */
package app.meetings;

import app.meeting.model.ViewType;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveMemberAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ViewType entity;
    public final String name;
    public final RtcpMeetingsClient owner;
    public final String sessionId;

    public SaveMemberAction(RtcpMeetingsClient owner, String str, String str2, ViewType viewType, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.sessionId = str;
        this.name = str2;
        this.entity = viewType;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.name;
        ViewType viewType = this.entity;
        return new SaveMemberAction(this.owner, this.sessionId, str, viewType, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast and then dropped, so a wrong type throws ClassCastException.
        SaveMemberAction saveMemberAction = (SaveMemberAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveMemberAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown before the transaction starts, and nothing after
        // this point suspends.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        rtcpMeetingsClient.conferenceDao.transaction(false, new com.belrobex.tv.data.datasource.local.dao.DaoTask(rtcpMeetingsClient, this.sessionId, this.name, this.entity));
        return Unit.INSTANCE;
    }
}
