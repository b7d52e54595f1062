/*
 * Coroutine body that syncs a conference's member list: it captures the client, two lists and a
 * conference id, and when started hands them all to a DaoTask run inside the client's
 * conferenceDao transaction. It finishes in one step, never suspends and returns Unit.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.signaling.ErrorMapper;
import com.belrobex.tv.data.datasource.local.dao.DaoTask;
import java.util.List;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class MemberListSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient session;
    public final List members;
    public final String confId;
    public final List names;

    /**
     * The lists are stored as given and not copied here, so create hands the same list objects to
     * each new copy.
     */
    public MemberListSyncCoroutine(RtcpMeetingsClient rtcpMeetingsClient, List list, String str, List list2, Continuation continuation) {
        super(2, continuation);
        this.session = rtcpMeetingsClient;
        this.members = list;
        this.confId = str;
        this.names = list2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MemberListSyncCoroutine(this.session, this.members, this.confId, this.names, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MemberListSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorMapper.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.session;
        // DaoTask receives the members list, the client, the id and the names list in that order.
        rtcpMeetingsClient.conferenceDao.transaction(false, new DaoTask(this.members, rtcpMeetingsClient, this.confId, this.names, 16));
        return Unit.INSTANCE;
    }
}
