/*
 * Keeps the suspension state of MeetingsClientImpl.launchMeeting; each resume records the
 * delivered value and re-enters launchMeeting with this object.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeWithResultContinuation extends ContinuationImpl {

    public Object result;
    public final MeetingsClientImpl client;
    public int label;

    public ResumeWithResultContinuation(MeetingsClientImpl client, Continuation continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells launchMeeting to resume from label.
        label |= Integer.MIN_VALUE;
        return client.launchMeeting(this);
    }
}
