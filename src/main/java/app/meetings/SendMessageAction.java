/*
 * Coroutine body that runs one conferenceDao transaction on the owner client, handing
 * MeetingsMemberUpdateLambda the enabled flag, a key, a value and the constant 0. Create rebuilds
 * the action with the same captured values for a new continuation, and invoke runs it at once and
 * returns Unit.
 */
package app.meetings;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SendMessageAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final String key;
    public final RtcpMeetingsClient owner;
    public final String value;

    public SendMessageAction(RtcpMeetingsClient rtcpMeetingsClient, boolean enabled, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.owner = rtcpMeetingsClient;
        this.enabled = enabled;
        this.key = str;
        this.value = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.key;
        String str2 = this.value;
        return new SendMessageAction(this.owner, this.enabled, str, str2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast, and the new instance differs from this one only in its
        // continuation.
        SendMessageAction sendMessageAction = (SendMessageAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        sendMessageAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result before any write, and the transaction finishes before
        // invokeSuspend returns Unit.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient rtcpMeetingsClient = this.owner;
        rtcpMeetingsClient.conferenceDao.transaction(false, new MeetingsMemberUpdateLambda(rtcpMeetingsClient, this.enabled, this.key, this.value, 0));
        return Unit.INSTANCE;
    }
}
