/*
 * Wraps a member action for one session as a two-argument suspend lambda: invoke copies it through
 * create onto the caller's continuation and runs invokeSuspend on the copy. The body builds a
 * MemberActionInvoker from the client, session id and name, hands it to DaoRunner.run with the
 * client's cacheStore, and returns Unit in one step. Of the session actions here, it is the only
 * one that goes through cacheStore and the three-argument invoker.
 */
package app.meetings;

import app.config.MeetingConfig;
import app.data.DaoRunner;
import app.meeting.model.MeetingModels;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadSessionAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String name;
    public final String sessionId;
    public final RtcpMeetingsClient rtcpMeetingsClient;

    public LoadSessionAction(
            final RtcpMeetingsClient rtcpMeetingsClient,
            final String sessionId,
            final String name,
            final Continuation completion) {
        // Arity 2 matches Function2, and completion is resumed once the body finishes.
        super(2, completion);
        MeetingConfig config = MeetingModels.config;
        this.rtcpMeetingsClient = rtcpMeetingsClient;
        this.name = name;
        this.sessionId = sessionId;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        MeetingConfig config = MeetingModels.config;
        // Argument order must stay client, sessionId, name: both ids are Strings, so a swap would
        // compile and silently trade them.
        return (Continuation) new LoadSessionAction(
                this.rtcpMeetingsClient, this.sessionId, this.name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LoadSessionAction) this.create(o, (Continuation) o2))
                .invokeSuspend((Object) Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure delivered to this step is rethrown before the invoker is built.
        ResultKt.throwOnFailure($result);
        CacheStore cacheStore = this.rtcpMeetingsClient.cacheStore;
        MeetingConfig config = MeetingModels.config;
        DaoRunner.run(
                cacheStore,
                new MemberActionInvoker(
                        this.rtcpMeetingsClient,
                        this.sessionId,
                        this.name));
        return Unit.INSTANCE;
    }
}
