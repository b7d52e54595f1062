/*
 * Coroutine body that hands a video flag, session id and token to MeetingsMemberUpdateLambda in
 * one signalStore transaction, then returns Unit without suspending.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendIceRestartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient client;

    public final boolean video;

    public final String sessionId;

    public final String token;

    public SendIceRestartCoroutine(RtcpMeetingsClient client, boolean video, String sessionId, String token, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.video = video;
        this.sessionId = sessionId;
        this.token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; the captured flag, ids and client carry over to the copy.
        return new SendIceRestartCoroutine(client, video, sessionId, token, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((SendIceRestartCoroutine) create((kotlinx.coroutines.CoroutineScope) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed as the resume value is rethrown here, so the transaction never opens.
        ResultKt.throwOnFailure($result);
        // Code 3 selects the lambda's action; OfferSender passes 1 with otherwise identical
        // inputs.
        client.signalStore.transaction(false, new MeetingsMemberUpdateLambda(client, video, sessionId, token, 3));
        return Unit.INSTANCE;
    }
}
