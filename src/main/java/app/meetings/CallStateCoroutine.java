/*
 * Coroutine body that writes one ring-log entry: it captures the client plus a name, title, flag
 * and timeout, and when started hands them to a RingLogInsertTask run inside the client's tokenDao
 * transaction. It finishes in one step, never suspends and returns Unit.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.signaling.ErrorMapper;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class CallStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final String name;
    public final RtcpMeetingsClient session;
    public final String title;
    public final long timeout;

    public CallStateCoroutine(RtcpMeetingsClient rtcpMeetingsClient, String str, String str2, boolean z, long j, Continuation continuation) {
        super(2, continuation);
        this.session = rtcpMeetingsClient;
        this.name = str;
        this.title = str2;
        this.enabled = z;
        this.timeout = j;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies every captured field into a fresh instance bound to the new continuation, so each
        // launch runs with its own frame but the same values.
        return new CallStateCoroutine(this.session, this.name, this.title, this.enabled, this.timeout, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CallStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Called on the resume value before any database work begins.
        ErrorMapper.throwOnFailure(obj);
        this.session.tokenDao.transaction(false, new RingLogInsertTask(this.session, this.name, this.title, this.enabled, this.timeout));
        return Unit.INSTANCE;
    }
}
