/*
 * Suspension frame for CallSession.updateConfig: result holds the value the frame resumed with,
 * and invokeSuspend calls updateConfig again with this frame so the suspended call picks up from
 * its saved state.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PresenterContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final CallSession presenter;

    public PresenterContinuation(CallSession callSession, ContinuationImpl continuationCallback) {
        super(continuationCallback);
        this.presenter = callSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend call
        this.state |= Integer.MIN_VALUE;
        return this.presenter.updateConfig(null, this);
    }
}
