/*
 * Coroutine body with two modes picked by kind: kind 0 clears a conference's spotlight members
 * through eventDao, and any other kind clears the ringing flag on its user members through
 * conferenceDao. Both modes hand a MemberRecordUpdater with the same confId to a transaction and
 * finish without suspending.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class MeetingRecordSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final RtcpMeetingsClient session;
    public final String confId;

    public MeetingRecordSyncCoroutine(RtcpMeetingsClient rtcpMeetingsClient, String str, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.session = rtcpMeetingsClient;
        this.confId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Any kind other than 0 is rebuilt as 1, so every copy runs one of the two known modes.
        switch (this.kind) {
            case 0:
                return new MeetingRecordSyncCoroutine(this.session, this.confId, continuation, 0);
            default:
                return new MeetingRecordSyncCoroutine(this.session, this.confId, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Both branches are the same: build a fresh copy for the new continuation and start it
        // with Unit.
        switch (this.kind) {
            case 0:
                return ((MeetingRecordSyncCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((MeetingRecordSyncCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        String str = this.confId;
        RtcpMeetingsClient rtcpMeetingsClient = this.session;
        switch (this.kind) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // The kind 0 updater runs the DELETE on SpotLightMemberEntity through eventDao,
                // the same wrapper whose transaction wraps it here.
                rtcpMeetingsClient.eventDao.transaction(false, new MemberRecordUpdater(rtcpMeetingsClient, str, 0));
                return unit;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // The kind 1 updater runs its UPDATE through conferenceDao, so the transaction and
                // the statement use the same wrapper.
                rtcpMeetingsClient.conferenceDao.transaction(false, new MemberRecordUpdater(rtcpMeetingsClient, str, 1));
                return unit;
        }
    }
}
