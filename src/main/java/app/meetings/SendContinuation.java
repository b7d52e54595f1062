/*
 * Keeps the suspension state of MeetingsClientImpl.endMeeting; each resume records the delivered
 * value and calls endMeeting again with this object.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendContinuation extends ContinuationImpl {

    public Object result;
    public final MeetingsClientImpl client;
    public int label;

    public SendContinuation(MeetingsClientImpl client, Continuation continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption from label.
        label |= Integer.MIN_VALUE;
        return client.endMeeting(this);
    }
}
