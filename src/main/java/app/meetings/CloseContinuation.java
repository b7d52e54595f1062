/*
 * Keeps the suspension state of MeetingsClientImpl.startScreenShare, which this object re-enters
 * on resume.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloseContinuation extends ContinuationImpl {

    /**
     * Value or failure delivered by the step that suspended.
     */
    public Object result;
    public int label;
    public final MeetingsClientImpl client;

    public CloseContinuation(MeetingsClientImpl client, Continuation continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit tells startScreenShare this is a resumption, so it continues from label
        // instead of starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.client.startScreenShare(null, this);
    }
}
