/*
 * Suspend lambda that syncs a list, an id and a media type into an RtcpMeetingsClient's sync state
 * by running a DispatchTask inside a syncState transaction. create binds a fresh copy to a
 * continuation, and invokeSuspend carries out the sync in one step without suspending.
 */
package app.meetings;

import app.meeting.model.MediaType;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StateSyncLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RtcpMeetingsClient contextElement;
    public final List list;
    public final String id;
    public final MediaType mediaType;

    public StateSyncLambda(RtcpMeetingsClient contextElement, List list, String str, MediaType mediaType, Continuation continuation) {
        super(2, continuation);
        this.contextElement = contextElement;
        this.list = list;
        this.id = str;
        this.mediaType = mediaType;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps the same client, list, id and media type; the first argument is ignored.
        return new StateSyncLambda(this.contextElement, this.list, this.id, this.mediaType, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        StateSyncLambda lambda = (StateSyncLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend never suspends, so its result is dropped and Unit is returned.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume, so the sync state is not touched after an error.
        ResultKt.throwOnFailure(obj);
        RtcpMeetingsClient contextElement = this.contextElement;
        // DispatchTask takes the list, client, id and media type with mode tag 0; this is the only
        // lambda here that works on syncState.
        contextElement.syncState.transaction(false, new DispatchTask(this.list, contextElement, this.id, this.mediaType, 0));
        return Unit.INSTANCE;
    }
}
