/*
 * Coroutine body that resumes or pauses a CallSession's screen stream, chosen by a flag fixed at
 * construction. create and invoke both build a fresh copy with the same flag and session, and
 * invokeSuspend acts once and finishes without suspending.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ActiveStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * True resumes the stream, false pauses it.
     */
    public final boolean active;

    public final CallSession peer;

    public ActiveStateCoroutine(boolean active, CallSession peer, Continuation continuation) {
        super(2, continuation);
        this.active = active;
        this.peer = peer;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; only the continuation differs from this instance.
        return new ActiveStateCoroutine(active, peer, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) o;
        return new ActiveStateCoroutine(active, peer, (Continuation) o2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure handed in as the resume value is rethrown here, before the stream is touched.
        ResultKt.throwOnFailure($result);
        UpStreamConnection connection;
        if (active) {
            connection = peer.getScreenStream();
            // With no screen stream there is nothing to resume, and the call still returns Unit
            // normally.
            if (connection != null) connection.resume();
        } else {
            connection = peer.getScreenStream();
            if (connection != null) connection.pause();
        }
        return Unit.INSTANCE;
    }
}
