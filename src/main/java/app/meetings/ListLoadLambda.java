/*
 * Coroutine body that runs one roomDao transaction on the captured RtcpMeetingsClient and passes
 * it a MemberUpdateAction built from the captured key and list, with selector 0. create rebuilds
 * the lambda with the same captured values for a new continuation. invoke creates that copy and
 * runs invokeSuspend with Unit. invokeSuspend rethrows a failed resume value and otherwise returns
 * Unit without suspending.
 */
package app.meetings;

import java.util.List;

public final class ListLoadLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final RtcpMeetingsClient host;
    public final String key;
    public final List items;

    /**
     * The continuation comes first and the client last, unlike the field order, so create must
     * pass its arguments in exactly this order.
     */
    public ListLoadLambda(kotlin.coroutines.Continuation continuation, String key, List list, RtcpMeetingsClient rtcpMeetingsClient) {
        super(2, continuation);
        this.host = rtcpMeetingsClient;
        this.key = key;
        this.items = list;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ListLoadLambda(continuation, key, items, host);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListLoadLambda listLoadLambda = (ListLoadLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        listLoadLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, which skips the transaction.
        kotlin.ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient host = this.host;
        // The list reference captured at construction is passed on unchanged, so later changes to
        // that list by the caller are visible to the action.
        host.roomDao.transaction(false, new MemberUpdateAction(host, this.key, this.items, 0));
        return kotlin.Unit.INSTANCE;
    }
}
