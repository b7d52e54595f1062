/*
 * Resumption frame for the static NonFatalStatsManager.flush: invokeSuspend saves the result, sets
 * label's sign bit to mark a resume and re-enters flush with the manager, 0, null and this frame.
 */
package anr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushContinuationA extends ContinuationImpl {

    public int label;
    public Object result;
    public final NonFatalStatsManager this$0;

    public FlushContinuationA(NonFatalStatsManager nonFatalStatsManager,
                              ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = nonFatalStatsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return NonFatalStatsManager.flush(this.this$0, 0, null, this);
    }
}
