/*
 * Coroutine body that runs a MeetingsMemberUpdateLambda inside the client's conferenceDao
 * transaction, then completes with Unit without suspending. The lambda is built from the client,
 * the enabled flag, the room id and the session id, with 4 as its last argument. create copies the
 * four captured values and ignores its value argument; invoke creates a fresh instance and runs it
 * once.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateSessionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final String roomId;
    public final RtcpMeetingsClient session;
    public final String sessionId;

    public UpdateSessionJob(RtcpMeetingsClient session, boolean enabled, String roomId, String sessionId, Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.enabled = enabled;
        this.roomId = roomId;
        this.sessionId = sessionId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UpdateSessionJob(this.session, this.enabled, this.roomId, this.sessionId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        UpdateSessionJob job = (UpdateSessionJob) create((CoroutineScope) scope, (Continuation) continuation);
        job.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        RtcpMeetingsClient client = this.session;
        // UpdateSessionStateJob builds the same lambda with 2 as the last argument; that argument
        // is the only difference between the two jobs.
        client.conferenceDao.transaction(false, new MeetingsMemberUpdateLambda(client, this.enabled, this.roomId, this.sessionId, 4));
        return Unit.INSTANCE;
    }
}
