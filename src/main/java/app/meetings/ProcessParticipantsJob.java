/*
 * Coroutine body that applies a participant list to a room. It runs a MemberUpdateAction, built
 * from the list, the client and the room id, inside the client's roomDao transaction and completes
 * with Unit without suspending. create ignores its value argument and copies the captured fields,
 * and invoke builds a fresh instance and runs it once.
 */
package app.meetings;

import java.util.List;

public final class ProcessParticipantsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final List participants;
    public final String roomId;
    public final RtcpMeetingsClient session;

    public ProcessParticipantsJob(kotlin.coroutines.Continuation continuation, String roomId, List participants, RtcpMeetingsClient session) {
        super(2, continuation);
        this.roomId = roomId;
        this.participants = participants;
        this.session = session;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ProcessParticipantsJob(continuation, this.roomId, this.participants, this.session);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ProcessParticipantsJob job = (ProcessParticipantsJob) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        job.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the transaction is opened.
        kotlin.ResultKt.throwOnFailure(result);
        RtcpMeetingsClient client = this.session;
        client.roomDao.transaction(false, new MemberUpdateAction(this.participants, client, this.roomId, 6));
        return kotlin.Unit.INSTANCE;
    }
}
