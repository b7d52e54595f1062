/*
 * Resumption state holding only a result and a label. On resume it stores the value, sets the sign
 * bit of label and calls Ba.e_2.f with two nulls and itself.
 */
package app.meetings;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MeetingContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public MeetingContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Ba.e_2.f(null, null, this);
    }
}
