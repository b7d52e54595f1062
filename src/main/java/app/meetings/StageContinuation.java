/*
 * Keeps the suspension state of MeetingsClient.switchLayout and re-enters it with this object each
 * time the awaited step resumes.
 */
package app.meetings;

import app.meeting.model.LayoutMode;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StageContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final MeetingsClient meetingsClient;

    public StageContinuation(MeetingsClient meetingsClient,
                             ContinuationImpl continuation) {
        super(continuation);
        this.meetingsClient = meetingsClient;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks a resumption, so switchLayout continues from label.
        this.label |= Integer.MIN_VALUE;
        return this.meetingsClient.switchLayout(this);
    }

    /**
     * Left for switchLayout to keep a LayoutMode across suspensions; this class never sets it.
     */
    public LayoutMode stage;
}
