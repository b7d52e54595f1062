/*
 * Resume state for MeetingsClientImpl.startVideo. On resumption it records the result and
 * re-enters startVideo with itself, so the method continues from the step saved in label.
 */
package app.meetings;

public final class StepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final MeetingsClientImpl owner;

    public StepContinuation(MeetingsClientImpl meetingsClientImpl, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = meetingsClientImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so startVideo can tell this call apart from a first
        // call and reuse this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.startVideo(null, this);
    }
}
