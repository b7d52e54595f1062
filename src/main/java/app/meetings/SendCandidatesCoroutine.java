package app.meetings;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Posts a MemberUpdateAction with mode 4 to the candidate store. SendIceCoroutine uses mode 5 on
 * the ice store.
 */
public final class SendCandidatesCoroutine extends SuspendLambda implements Function2 {
    public final RtcpMeetingsClient client;

    public final String key;

    public SendCandidatesCoroutine(Continuation continuation, String key, List candidates, RtcpMeetingsClient client) {
        super(2, continuation);
        this.client = client;
        // The list reference is kept exactly as passed, with no copy taken.
        this.candidates = candidates;
        this.key = key;
    }

    public final List candidates;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return new SendCandidatesCoroutine(continuation, key, candidates, client);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The first argument must be an X9.A_2, or the cast throws.
        return ((SendCandidatesCoroutine) create((X9.A_2) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failure. The body never suspends.
        ResultKt.throwOnFailure($result);
        H.g_2.v0(client.candidateStore, new MemberUpdateAction(candidates, client, key, 4));
        return Unit.INSTANCE;
    }
}
