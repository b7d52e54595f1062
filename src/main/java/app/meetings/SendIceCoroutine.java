/*
 * Coroutine body that passes a list and a key to MemberUpdateAction within one iceStore
 * transaction, then returns Unit without suspending.
 */
package app.meetings;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendIceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient client;

    public final String key;

    public SendIceCoroutine(Continuation continuation, String key, List candidates, RtcpMeetingsClient client) {
        super(2, continuation);
        this.client = client;
        this.candidates = candidates;
        this.key = key;
    }

    public final List candidates;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The new instance shares this one's list object; only the continuation is new.
        return new SendIceCoroutine(continuation, key, candidates, client);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The casts run first, so wrong argument types throw before any work is done.
        return ((SendIceCoroutine) create((kotlinx.coroutines.CoroutineScope) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Action code 5 is used here; the same class runs with 4 against candidateStore and with 2
        // against signalStore.
        client.iceStore.transaction(false, new MemberUpdateAction(candidates, client, key, 5));
        return Unit.INSTANCE;
    }
}
