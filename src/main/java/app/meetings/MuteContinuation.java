/*
 * Keeps the suspension state of MeetingsClientImpl.syncMeetings and re-enters it with this object
 * on each resume.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MuteContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final MeetingsClientImpl client;

    public MuteContinuation(MeetingsClientImpl client, ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit tells syncMeetings to continue from label instead of beginning a new run.
        label |= Integer.MIN_VALUE;
        return this.client.syncMeetings(this);
    }
}
