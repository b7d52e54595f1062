/*
 * Coroutine body that updates a conference roster: when started it runs a MemberUpdateAction built
 * from the client, conference id and member list inside the client's conferenceDao transaction,
 * then returns Unit without suspending.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.signaling.ErrorMapper;
import java.util.List;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class RosterSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient session;
    public final String confId;
    public final List members;

    public RosterSyncCoroutine(Continuation continuation, String str, List list, RtcpMeetingsClient rtcpMeetingsClient) {
        super(2, continuation);
        this.session = rtcpMeetingsClient;
        this.confId = str;
        this.members = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Rebuilds with the constructor's own order of continuation, id, list and client, which
        // differs from the field order.
        return new RosterSyncCoroutine(continuation, this.confId, this.members, this.session);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RosterSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Called on the resume value before the transaction starts.
        ErrorMapper.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.session;
        // MemberUpdateAction takes the client first here, while ConferenceSyncCoroutine passes the
        // member list first; the argument order selects a different constructor overload.
        rtcpMeetingsClient.conferenceDao.transaction(false, new MemberUpdateAction(rtcpMeetingsClient, this.confId, this.members, 11));
        return Unit.INSTANCE;
    }
}
