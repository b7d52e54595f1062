/*
 * Wraps a member action for one session as a two-argument suspend lambda whose invoke copies it
 * via create onto the caller's continuation and runs the copy. The body builds a
 * MemberActionInvoker from the client, session id, name and 8. It runs that invoker inside
 * conferenceDao.transaction with false as the first argument, then returns Unit without
 * suspending.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RenameSessionAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String name;
    public final String sessionId;
    public final RtcpMeetingsClient rtcpMeetingsClient;

    public RenameSessionAction(
            final RtcpMeetingsClient rtcpMeetingsClient,
            final String sessionId,
            final String name,
            final Continuation completion) {
        // Arity 2 matches Function2, and completion is resumed when the body ends.
        super(2, completion);
        this.rtcpMeetingsClient = rtcpMeetingsClient;
        this.name = name;
        this.sessionId = sessionId;
    }

    public final Continuation create(final Object o, final Continuation continuation) {
        // Keep sessionId before name here and in the constructor; both are Strings, so swapped
        // arguments still compile.
        return (Continuation) new RenameSessionAction(
                this.rtcpMeetingsClient, this.sessionId, this.name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((RenameSessionAction) this.create(o, (Continuation) o2))
                .invokeSuspend((Object) Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed incoming result before the transaction starts.
        ResultKt.throwOnFailure($result);
        this.rtcpMeetingsClient.conferenceDao.transaction(
                false,
                new MemberActionInvoker(
                        this.rtcpMeetingsClient,
                        this.sessionId,
                        this.name,
                        8));
        return Unit.INSTANCE;
    }
}
