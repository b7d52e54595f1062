/*
 * Follows the same shape as the other session actions: invoke copies this lambda through create
 * onto the caller's continuation and runs invokeSuspend once. The body runs a MemberActionInvoker
 * built from the client, session id, name and 5 in eventDao.transaction, with false as the first
 * argument, and returns Unit. It differs from RenameSessionAction only in the DAO and that last
 * number.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveSessionAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String name;
    public final String sessionId;
    public final RtcpMeetingsClient rtcpMeetingsClient;

    public SaveSessionAction(
            final RtcpMeetingsClient rtcpMeetingsClient,
            final String sessionId,
            final String name,
            final Continuation completion) {
        super(2, completion);
        this.rtcpMeetingsClient = rtcpMeetingsClient;
        this.name = name;
        this.sessionId = sessionId;
    }

    public final Continuation create(final Object o, final Continuation continuation) {
        // Both id and name are Strings, so the argument order here must match the constructor's or
        // the values swap without a compile error.
        return (Continuation) new SaveSessionAction(
                this.rtcpMeetingsClient, this.sessionId, this.name, continuation);
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((SaveSessionAction) this.create(o, (Continuation) o2))
                .invokeSuspend((Object) Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before eventDao is touched.
        ResultKt.throwOnFailure($result);
        this.rtcpMeetingsClient.eventDao.transaction(
                false,
                new MemberActionInvoker(
                        this.rtcpMeetingsClient, this.sessionId, this.name, 5));
        return Unit.INSTANCE;
    }
}
