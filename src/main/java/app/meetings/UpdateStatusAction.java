/*
 * Coroutine body that runs one transaction on the owner's eventDao with a MemberActionInvoker
 * built from a sub id, a name and the constant 4; UpdateLinkAction uses the same invoker with
 * aclDao and 3. The values are fixed at construction, and create copies them for each new
 * continuation.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateStatusAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String name;
    public final RtcpMeetingsClient owner;
    public final String subId;

    public UpdateStatusAction(RtcpMeetingsClient rtcpMeetingsClient, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.owner = rtcpMeetingsClient;
        this.subId = str;
        this.name = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.subId;
        String str2 = this.name;
        return new UpdateStatusAction(this.owner, str, str2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds the instance through create, runs the body at once with Unit and returns Unit;
        // the scope argument is used only in its cast.
        UpdateStatusAction updateStatusAction = (UpdateStatusAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateStatusAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result before the eventDao transaction starts, and the transaction
        // completes before Unit is returned.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        rtcpMeetingsClient.eventDao.transaction(false, new MemberActionInvoker(rtcpMeetingsClient, this.subId, this.name, 4));
        return Unit.INSTANCE;
    }
}
