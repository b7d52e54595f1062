package app.meetings;

import app.meeting.model.MediaType;
import java.util.List;

/**
 * request holds the client and session holds the media type. Both are handed with items and url to
 * a DispatchTask on the client's request DAO.
 */
public final class SubmitRequestJob extends C9.i_2 implements L9.g_2 {
    public final List items;
    public final RtcpMeetingsClient request;
    public final MediaType session;
    public final String url;

    public SubmitRequestJob(RtcpMeetingsClient request, List items, String url, MediaType mediaType, A9.d_2 continuation) {
        super(2, continuation);
        this.request = request;
        this.items = items;
        this.url = url;
        this.session = mediaType;
    }

    @Override
    public final A9.d_2 create(Object value, A9.d_2 continuation) {
        // value is ignored, and the captured fields carry over to the new instance unchanged.
        return new SubmitRequestJob(this.request, this.items, this.url, this.session, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SubmitRequestJob job = (SubmitRequestJob) create((X9.A_2) scope, (A9.d_2) continuation);
        job.invokeSuspend(w9.z_2.a);
        return w9.z_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final B9.a_2 coroutineSingletons = B9.a_2.COROUTINE_SUSPENDED;
        b.a_2.T(result);
        RtcpMeetingsClient client = this.request;
        H.g_2.v0(client.requestDao, new DispatchTask(this.items, client, this.url, this.session, 1));
        return w9.z_2.a;
    }
}
