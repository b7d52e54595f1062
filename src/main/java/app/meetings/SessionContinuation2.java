/*
 * Suspension frame for MeetingsClient.endMeeting: result stores the resume value, and
 * invokeSuspend re-enters endMeeting with false, null and this frame so the suspended call resumes
 * from its saved state.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation2 extends ContinuationImpl {
    public boolean flag;
    public Object result;
    public int state;
    public final MeetingsClient session;

    public SessionContinuation2(MeetingsClient meetingsClient, ContinuationImpl continuationCallback) {
        super(continuationCallback);
        this.session = meetingsClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend call
        this.state |= Integer.MIN_VALUE;
        return this.session.endMeeting(false, null, this);
    }
}
