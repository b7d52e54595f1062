/*
 * Coroutine body that passes a list and a key to MemberUpdateAction inside one signalStore
 * transaction and finishes without suspending. Copies made by create share the same list object
 * and differ only in their continuation.
 */
package app.meetings;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendAnswerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient client;

    public final String key;

    public SendAnswerCoroutine(Continuation continuation, String key, List candidates, RtcpMeetingsClient client) {
        super(2, continuation);
        this.client = client;
        this.candidates = candidates;
        this.key = key;
    }

    public final List candidates;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SendAnswerCoroutine(continuation, key, candidates, client);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // Both arguments are cast first, so an argument that is not a CoroutineScope or not a
        // Continuation throws before the transaction opens.
        return ((SendAnswerCoroutine) create((kotlinx.coroutines.CoroutineScope) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Action code 2 is used here; SendCandidatesCoroutine and SendIceCoroutine build the same
        // action with 4 and 5 against other stores.
        client.signalStore.transaction(false, new MemberUpdateAction(candidates, client, key, 2));
        return Unit.INSTANCE;
    }
}
