/*
 * Resume state for CallSession.handleNavigation. On resumption it stores the result and calls
 * handleNavigation again with itself, so that method can continue from the step recorded in label.
 */
package app.meetings;

public final class ProcessContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CallSession owner;

    public ProcessContinuation(CallSession callSession, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = callSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags this call as a resumption, so handleNavigation reuses this
        // object instead of starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.handleNavigation(null, this);
    }
}
