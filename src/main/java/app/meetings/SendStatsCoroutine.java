/*
 * Coroutine body that records a request row for a session id, token and media type in one keyStore
 * transaction, then returns Unit without suspending.
 */
package app.meetings;

import app.meeting.model.MediaType;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendStatsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient client;

    public final String sessionId;

    public final String token;

    public final MediaType options;

    public SendStatsCoroutine(RtcpMeetingsClient client, String sessionId, String token, MediaType options, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.sessionId = sessionId;
        this.token = token;
        this.options = options;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SendStatsCoroutine(client, sessionId, token, options, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The casts run before the body, so a first argument that is not a CoroutineScope throws
        // at once.
        return ((SendStatsCoroutine) create((kotlinx.coroutines.CoroutineScope) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Mode 0 makes ProcessingCallback insert, so the row gets sessionId, token and options as
        // given plus the settings value read at that moment. Mode 1, or any other value, would
        // delete instead.
        client.keyStore.transaction(false, new ProcessingCallback(client, sessionId, token, options, 0));
        return Unit.INSTANCE;
    }
}
