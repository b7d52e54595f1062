package app.meetings;

import java.util.List;

public final class ListLoadLambda extends C9.i_2 implements L9.g_2 {
    public final RtcpMeetingsClient host;
    public final String key;
    public final List items;

    public ListLoadLambda(A9.d_2 continuation, String key, List list, RtcpMeetingsClient rtcpMeetingsClient) {
        super(2, continuation);
        this.host = rtcpMeetingsClient;
        this.key = key;
        this.items = list;
    }

    /**
     * The first argument is ignored; the copy carries the same key, items and host.
     */
    @Override
    public final A9.d_2 create(Object obj, A9.d_2 continuation) {
        return new ListLoadLambda(continuation, key, items, host);
    }

    /**
     * Builds a fresh instance for each call, so no label or result state carries over. Whatever
     * invokeSuspend returns is dropped, and unit is always returned.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListLoadLambda listLoadLambda = (ListLoadLambda) create((X9.A_2) obj, (A9.d_2) obj2);
        w9.z_2 unit = w9.z_2.a;
        listLoadLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        B9.a_2 coroutineSingletons = B9.a_2.COROUTINE_SUSPENDED;
        b.a_2.T(obj);
        RtcpMeetingsClient host = this.host;
        // The trailing 0 is passed through to MemberUpdateAction unchanged.
        H.g_2.v0(host.roomDao, new MemberUpdateAction(host, this.key, this.items, 0));
        return w9.z_2.a;
    }
}
