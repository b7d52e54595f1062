/*
 * Sends one payload for a session on a given ParticipantRole as a two-argument suspend lambda:
 * invoke copies it through create onto the caller's continuation and runs the copy's
 * invokeSuspend. The body builds a DaoTask from the client, role, session id, payload and 13. It
 * runs that task in conferenceDao.transaction with false as the first argument and returns Unit in
 * one step.
 */
package app.meetings;

import app.meeting.model.ParticipantRole;
import com.belrobex.tv.data.datasource.local.dao.DaoTask;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendSessionAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParticipantRole channel;
    public final RtcpMeetingsClient rtcpMeetingsClient;
    public final String sessionId;
    public final String payload;

    public SendSessionAction(
            final RtcpMeetingsClient rtcpMeetingsClient,
            final ParticipantRole channel,
            final String sessionId,
            final String payload,
            final Continuation completion) {
        // Arity 2 matches Function2, and completion is resumed when the body returns.
        super(2, completion);
        this.rtcpMeetingsClient = rtcpMeetingsClient;
        this.channel = channel;
        this.sessionId = sessionId;
        this.payload = payload;
    }

    public final Continuation create(final Object o, final Continuation continuation) {
        // sessionId and payload are both Strings, so their order must stay in step with the
        // constructor or the two would trade places.
        return (Continuation) new SendSessionAction(
                this.rtcpMeetingsClient, this.channel, this.sessionId, this.payload, continuation);
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((SendSessionAction) this.create(o, (Continuation) o2))
                .invokeSuspend((Object) Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object $result) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure delivered to this step is rethrown before the transaction.
        ResultKt.throwOnFailure($result);
        this.rtcpMeetingsClient.conferenceDao.transaction(false,
                new DaoTask(
                        this.rtcpMeetingsClient,
                        this.channel,
                        this.sessionId,
                        this.payload,
                        13));
        return Unit.INSTANCE;
    }
}
