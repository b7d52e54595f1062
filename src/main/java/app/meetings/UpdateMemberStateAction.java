/*
 * Coroutine body that runs one conferenceDao transaction on the owner client with a SwitchLambda,
 * passing a meeting id, a member, optional start and end times and the constant 5. The values are
 * fixed at construction, create copies them for a new continuation, and invoke runs the body at
 * once and returns Unit.
 */
package app.meetings;

import app.meeting.model.RTCPMeetingsMember;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateMemberStateAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * A boxed Long, so it may be null; it is passed through unchanged.
     */
    public final Long endTime;
    public final RTCPMeetingsMember request;
    public final String meetingId;
    /**
     * Also boxed and may be null, and no order against endTime is checked here.
     */
    public final Long startTime;
    public final RtcpMeetingsClient owner;

    public UpdateMemberStateAction(RtcpMeetingsClient owner, String meetingId, RTCPMeetingsMember rTCPMeetingsMember, Long startTime, Long endTime, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.meetingId = meetingId;
        this.request = rTCPMeetingsMember;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateMemberStateAction(this.owner, this.meetingId, this.request, this.startTime, this.endTime, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UpdateMemberStateAction updateMemberStateAction = (UpdateMemberStateAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateMemberStateAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown before any write.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        rtcpMeetingsClient.conferenceDao.transaction(false, (kotlin.jvm.functions.Function1) new com.belrobex.tv.ui.compose.component.SwitchLambda(rtcpMeetingsClient, this.meetingId, this.request, this.startTime, this.endTime, 5));
        return Unit.INSTANCE;
    }
}
