/*
 * Coroutine body that hands a video flag, session id and token to MeetingsMemberUpdateLambda
 * inside one signalStore transaction, then finishes without suspending. create and invoke rebuild
 * it with the same captured values and a new continuation.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class OfferSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient client;

    public final boolean video;

    public final String sessionId;

    public final String token;

    public OfferSender(RtcpMeetingsClient client, boolean video, String sessionId, String token, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.video = video;
        this.sessionId = sessionId;
        this.token = token;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new OfferSender(client, video, sessionId, token, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The first argument must be a CoroutineScope and the second a Continuation, or the casts
        // throw before any work starts.
        return ((OfferSender) create((kotlinx.coroutines.CoroutineScope) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The literal 1 picks the lambda's action; SendIceRestartCoroutine builds the same lambda
        // with 3. The transaction's return value is dropped.
        client.signalStore.transaction(false, new MeetingsMemberUpdateLambda(client, video, sessionId, token, 1));
        return Unit.INSTANCE;
    }
}
