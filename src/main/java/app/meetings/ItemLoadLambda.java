/*
 * Coroutine body that runs one keyStore transaction on the captured RtcpMeetingsClient and hands
 * it a ProcessingCallback. The callback is built from the captured request string, value string
 * and MediaType, plus the selector 1. create copies every captured field into a new instance bound
 * to the given continuation. invoke builds that copy and calls invokeSuspend with Unit.
 * invokeSuspend rethrows a failed resume value, otherwise starts the transaction and returns Unit
 * without suspending.
 */
package app.meetings;

import app.meeting.model.MediaType;

public final class ItemLoadLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final RtcpMeetingsClient response;
    public final String request;
    public final String value;
    public final MediaType text;

    public ItemLoadLambda(RtcpMeetingsClient rtcpMeetingsClient, String str, String value, MediaType mediaType, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the two arguments invoke receives: a CoroutineScope and a Continuation.
        super(2, continuation);
        this.response = rtcpMeetingsClient;
        this.request = str;
        this.value = value;
        this.text = mediaType;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        String value = this.value;
        MediaType text = this.text;
        return new ItemLoadLambda(this.response, this.request, value, text, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is created on each call, so the captured fields are shared between copies
        // but no per-run state is.
        ItemLoadLambda itemLoadLambda = (ItemLoadLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        itemLoadLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failed Result, its exception is rethrown here and
        // the transaction is never started.
        kotlin.ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient client = this.response;
        client.keyStore.transaction(false, new ProcessingCallback(client, this.request, this.value, this.text, 1));
        return kotlin.Unit.INSTANCE;
    }
}
