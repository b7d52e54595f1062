/*
 * Coroutine body that writes a list of items for one meeting in a single transaction on the
 * owner's conferenceDao. Create copies the captured client, meeting id and list into each new
 * instance, and invoke runs the body at once, so the write is done before invoke returns.
 */
package app.meetings;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BatchInsertAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;
    public final String meetingId;
    public final RtcpMeetingsClient owner;

    public BatchInsertAction(Continuation continuation, String str, List list, RtcpMeetingsClient rtcpMeetingsClient) {
        super(2, continuation);
        this.owner = rtcpMeetingsClient;
        this.meetingId = str;
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument (the scope) is ignored, so instances differ only in their
        // continuation.
        return new BatchInsertAction(continuation, this.meetingId, this.items, this.owner);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        BatchInsertAction batchInsertAction = (BatchInsertAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        batchInsertAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        // MemberUpdateAction, built with the constant 14, does the row work, and nothing here
        // suspends.
        rtcpMeetingsClient.conferenceDao.transaction(false, new MemberUpdateAction(rtcpMeetingsClient, this.meetingId, this.items, 14));
        return Unit.INSTANCE;
    }
}
