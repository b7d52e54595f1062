/*
 * Suspension frame for the static EditSessions.fetchProfile call: it records the resume value in
 * result and re-enters fetchProfile with itself as the continuation, passing null as the first
 * argument.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import app.coroutines.internal.ContinuationCallback;
import app.edit.EditSessions;

public final class ProfileFetchContinuation extends ContinuationCallback {
    public Object result;
    public int state;

    public ProfileFetchContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend call
        this.state |= Integer.MIN_VALUE;
        return EditSessions.fetchProfile(null, this);
    }
}
