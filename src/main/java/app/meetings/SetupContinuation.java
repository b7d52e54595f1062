/*
 * Keeps the suspension state of CameraPipeline.process and re-enters it with this object when the
 * awaited step resumes.
 */
package app.meetings;

import app.camera.pipeline.CameraPipeline;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetupContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final CameraPipeline pipeline;

    public SetupContinuation(
            CameraPipeline pipeline, Continuation continuation) {
        super(continuation);
        this.pipeline = pipeline;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells process it is being resumed, so it continues from label.
        this.label |= Integer.MIN_VALUE;
        return this.pipeline.process(null, this);
    }

    /**
     * Left for process to hold a MeetingsMediaData across suspensions; nothing here sets it.
     */
    public MeetingsMediaData config;
}
