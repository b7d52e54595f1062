/*
 * Resumption state for MediaDataHandler.handle that also keeps a MeetingsMediaData request. On
 * resume it stores the value, sets the sign bit of label and calls handle again with null and
 * itself.
 */
package app.meetings;

import app.camera.pipeline.MediaDataHandler;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestContinuation extends ContinuationImpl {
    public final MediaDataHandler owner;
    public MeetingsMediaData request;
    public Object result;
    public int label;

    public RequestContinuation(MediaDataHandler mediaDataHandler, Continuation continuation) {
        super(continuation);
        this.owner = mediaDataHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.handle(null, this);
    }
}
