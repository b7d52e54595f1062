/*
 * Resumption frame for NonFatalStatsManager.sync: invokeSuspend saves the result, sets label's
 * sign bit to mark a resume and calls sync again with this frame.
 */
package anr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushContinuationB extends ContinuationImpl {
    public int label;
    public Object result;
    public final NonFatalStatsManager this$0;

    public FlushContinuationB(NonFatalStatsManager nonFatalStatsManager,
                              ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = nonFatalStatsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.sync(this);
    }
}
