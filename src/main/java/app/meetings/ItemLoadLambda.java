package app.meetings;

import app.meeting.model.MediaType;

public final class ItemLoadLambda extends C9.i_2 implements L9.g_2 {
    public final RtcpMeetingsClient response;
    public final String request;
    public final String value;
    public final MediaType text;

    public ItemLoadLambda(RtcpMeetingsClient rtcpMeetingsClient, String str, String value, MediaType mediaType, A9.d_2 continuation) {
        super(2, continuation);
        this.response = rtcpMeetingsClient;
        this.request = str;
        this.value = value;
        this.text = mediaType;
    }

    /**
     * The first argument is ignored; the copy keeps the same client, request, value and media
     * type.
     */
    @Override
    public final A9.d_2 create(Object obj, A9.d_2 continuation) {
        String value = this.value;
        MediaType text = this.text;
        return new ItemLoadLambda(this.response, this.request, value, text, continuation);
    }

    /**
     * Builds a fresh instance for each call, so no state is shared between runs. The result of
     * invokeSuspend is discarded and unit is always returned.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ItemLoadLambda itemLoadLambda = (ItemLoadLambda) create((X9.A_2) obj, (A9.d_2) obj2);
        w9.z_2 unit = w9.z_2.a;
        itemLoadLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        B9.a_2 coroutineSingletons = B9.a_2.COROUTINE_SUSPENDED;
        b.a_2.T(obj);
        RtcpMeetingsClient client = this.response;
        // The field response holds the client and text holds the MediaType; the trailing 1 is
        // passed to ProcessingCallback as is.
        H.g_2.v0(client.keyStore, new ProcessingCallback(client, this.request, this.value, this.text, 1));
        return w9.z_2.a;
    }
}
