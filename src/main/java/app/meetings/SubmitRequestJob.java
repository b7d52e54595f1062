/*
 * Coroutine body that hands a list of items, the client, a url and a media type to a DispatchTask
 * and runs it inside the client's requestDao transaction, completing with Unit without suspending.
 * The field named request holds the client, and the field named session holds the MediaType.
 * create copies these fields for a new run, and invoke creates one such run and executes it once,
 * ignoring its return.
 */
package app.meetings;

import app.meeting.model.MediaType;
import java.util.List;

public final class SubmitRequestJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final List items;
    public final RtcpMeetingsClient request;
    public final MediaType session;
    public final String url;

    public SubmitRequestJob(RtcpMeetingsClient request, List items, String url, MediaType mediaType, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.items = items;
        this.url = url;
        this.session = mediaType;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new SubmitRequestJob(this.request, this.items, this.url, this.session, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SubmitRequestJob job = (SubmitRequestJob) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        job.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the transaction is opened.
        kotlin.ResultKt.throwOnFailure(result);
        RtcpMeetingsClient client = this.request;
        client.requestDao.transaction(false, new DispatchTask(this.items, client, this.url, this.session, 1));
        return kotlin.Unit.INSTANCE;
    }
}
