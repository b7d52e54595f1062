package app.meetings;

/**
 * Runs a member update for roomId and sessionId on the conference DAO. It differs from
 * UpdateSessionStateJob only in the last lambda argument, which is 4 here and 2 there.
 */
public final class UpdateSessionJob extends C9.i_2 implements L9.g_2 {
    public final boolean enabled;
    public final String roomId;
    public final RtcpMeetingsClient session;
    public final String sessionId;

    public UpdateSessionJob(RtcpMeetingsClient session, boolean enabled, String roomId, String sessionId, A9.d_2 continuation) {
        super(2, continuation);
        this.session = session;
        this.enabled = enabled;
        this.roomId = roomId;
        this.sessionId = sessionId;
    }

    @Override
    public final A9.d_2 create(Object value, A9.d_2 continuation) {
        // value is ignored, and the captured fields carry over to the new instance unchanged.
        return new UpdateSessionJob(this.session, this.enabled, this.roomId, this.sessionId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        UpdateSessionJob job = (UpdateSessionJob) create((X9.A_2) scope, (A9.d_2) continuation);
        job.invokeSuspend(w9.z_2.a);
        return w9.z_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final B9.a_2 coroutineSingletons = B9.a_2.COROUTINE_SUSPENDED;
        b.a_2.T(result);
        RtcpMeetingsClient client = this.session;
        H.g_2.v0(client.conferenceDao, new MeetingsMemberUpdateLambda(client, this.enabled, this.roomId, this.sessionId, 4));
        return w9.z_2.a;
    }
}
