package app.meetings;

import java.util.List;

/**
 * Passes the participant list, room id and client to a ParticipantsTransaction on the client's
 * room DAO. invokeSuspend always returns unit, so invoke returns unit directly.
 */
public final class ProcessParticipantsJob extends C9.i_2 implements L9.g_2 {
    public final List participants;
    public final String roomId;
    public final RtcpMeetingsClient session;

    public ProcessParticipantsJob(A9.d_2 continuation, String roomId, List participants, RtcpMeetingsClient session) {
        super(2, continuation);
        this.roomId = roomId;
        this.participants = participants;
        this.session = session;
    }

    @Override
    public final A9.d_2 create(Object value, A9.d_2 continuation) {
        // value is ignored. Each run reuses the captured room id, list and client.
        return new ProcessParticipantsJob(continuation, this.roomId, this.participants, this.session);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ProcessParticipantsJob job = (ProcessParticipantsJob) create((X9.A_2) scope, (A9.d_2) continuation);
        job.invokeSuspend(w9.z_2.a);
        return w9.z_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final B9.a_2 coroutineSingletons = B9.a_2.COROUTINE_SUSPENDED;
        b.a_2.T(result);
        RtcpMeetingsClient client = this.session;
        H.g_2.v0(client.roomDao, new ParticipantsTransaction(this.participants, client, this.roomId, 6));
        return w9.z_2.a;
    }
}
