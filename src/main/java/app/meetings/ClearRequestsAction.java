/*
 * Coroutine body that runs one conferenceDao transaction on the owner client, whose body is a
 * DispatchingFunction1 built from the client, meeting id, member and the constant 9. Create copies
 * the captured values into a fresh instance bound to a new continuation, and invoke runs the body
 * at once and always returns Unit.
 */
package app.meetings;

import app.meeting.model.RTCPMeetingsMember;
import app.ui.dispatch.DispatchingFunction1;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearRequestsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RTCPMeetingsMember entity;
    public final String meetingId;
    public final RtcpMeetingsClient owner;

    public ClearRequestsAction(RtcpMeetingsClient rtcpMeetingsClient, String str, RTCPMeetingsMember rTCPMeetingsMember, Continuation continuation) {
        super(2, continuation);
        this.owner = rtcpMeetingsClient;
        this.meetingId = str;
        this.entity = rTCPMeetingsMember;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.meetingId;
        RTCPMeetingsMember rTCPMeetingsMember = this.entity;
        return new ClearRequestsAction(this.owner, str, rTCPMeetingsMember, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast, not stored, so a first argument that is not a
        // CoroutineScope throws ClassCastException.
        ClearRequestsAction clearRequestsAction = (ClearRequestsAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearRequestsAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failed Result, before any database work starts.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        rtcpMeetingsClient.conferenceDao.transaction(false, (kotlin.jvm.functions.Function1) new DispatchingFunction1(rtcpMeetingsClient, this.meetingId, this.entity, 9));
        return Unit.INSTANCE;
    }
}
