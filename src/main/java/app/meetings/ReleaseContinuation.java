/*
 * Keeps the suspension state of MeetingsClientImpl.joinMeeting, re-entering it with this object
 * each time the awaited step resumes.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReleaseContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final MeetingsClientImpl client;

    public ReleaseContinuation(MeetingsClientImpl client, ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit lets joinMeeting tell a resumption from a first call.
        label |= Integer.MIN_VALUE;
        return this.client.joinMeeting(null, this);
    }
}
