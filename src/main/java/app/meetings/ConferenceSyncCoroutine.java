/*
 * Coroutine body that updates the stored members of one conference: when started it runs a
 * MemberUpdateAction over the captured member list inside the client's conferenceDao transaction,
 * then returns Unit without suspending.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import java.util.List;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class ConferenceSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient session;
    public final List members;
    public final String confId;

    /**
     * The parameter order differs from the field order, and create passes continuation, confId,
     * members and session in exactly this order.
     */
    public ConferenceSyncCoroutine(Continuation continuation, String str, List list, RtcpMeetingsClient rtcpMeetingsClient) {
        super(2, continuation);
        this.session = rtcpMeetingsClient;
        this.members = list;
        this.confId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConferenceSyncCoroutine(continuation, this.confId, this.members, this.session);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConferenceSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failed Result, so the transaction is never
        // started in that case.
        ResultKt.throwOnFailure(obj);
        this.session.conferenceDao.transaction(false, new MemberUpdateAction(this.members, this.session, this.confId, 15));
        return Unit.INSTANCE;
    }
}
