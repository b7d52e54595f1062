/*
 * Resumption state for MeetingsClientImpl.start: it records the resumed value, sets the sign bit
 * of label and calls start again with itself, so the suspended call continues.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MeetingsClientImpl owner;

    public CacheLoadContinuation(MeetingsClientImpl meetingsClientImpl, ContinuationImpl continuation) {
        super(continuation);
        this.owner = meetingsClientImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.start(this);
    }
}
