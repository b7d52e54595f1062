/*
 * Coroutine body that runs one transaction on the owner's aclDao with a MemberActionInvoker built
 * from a user id, a name and the constant 3. UpdateStatusAction uses the same invoker type, but
 * with eventDao and the constant 4.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateLinkAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String name;
    public final RtcpMeetingsClient owner;
    public final String userId;

    public UpdateLinkAction(RtcpMeetingsClient rtcpMeetingsClient, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.owner = rtcpMeetingsClient;
        this.userId = str;
        this.name = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.userId;
        String str2 = this.name;
        // The new instance keeps the owner, user id and name; only the continuation changes.
        return new UpdateLinkAction(this.owner, str, str2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once and returns Unit, whatever the body produces.
        UpdateLinkAction updateLinkAction = (UpdateLinkAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        updateLinkAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result before the transaction starts.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        rtcpMeetingsClient.aclDao.transaction(false, new MemberActionInvoker(rtcpMeetingsClient, this.userId, this.name, 3));
        return Unit.INSTANCE;
    }
}
