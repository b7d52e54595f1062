/*
 * Coroutine body that hands an SDP type and SDP text to DescriptionRecordAction inside one
 * descriptionStore transaction, then returns Unit without suspending.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetLocalDescriptionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient client;

    public final String sdpType;

    public final String sdp;

    public SetLocalDescriptionCoroutine(RtcpMeetingsClient client, String sdpType, String sdp, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.sdpType = sdpType;
        this.sdp = sdp;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; the copy keeps the same client and strings with a new
        // continuation.
        return new SetLocalDescriptionCoroutine(client, sdpType, sdp, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((SetLocalDescriptionCoroutine) create((kotlinx.coroutines.CoroutineScope) o, (Continuation<?>) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Mode 0 is used here; SetRemoteDescriptionCoroutine builds the same action with 1 and
        // otherwise identical inputs, so that literal is the only difference between the two.
        client.descriptionStore.transaction(false, new DescriptionRecordAction(client, sdpType, sdp, 0));
        return Unit.INSTANCE;
    }
}
