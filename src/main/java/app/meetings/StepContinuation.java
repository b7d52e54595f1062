package app.meetings;

public final class StepContinuation extends C9.c_2 {
    public Object result;
    public int label;
    public final MeetingsClientImpl owner;

    public StepContinuation(MeetingsClientImpl meetingsClientImpl, C9.c_2 continuation) {
        super(continuation);
        this.owner = meetingsClientImpl;
    }

    /**
     * Stores the resumed value and sets label's sign bit, keeping its lower bits, before passing
     * this object back to startVideo.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.startVideo(null, this);
    }
}
