/*
 * Keeps the suspended state of NonFatalStatsManager.fetchPending between resumptions:
 * invokeSuspend stores the incoming result, sets label's sign bit to mark a resume and calls
 * fetchPending again with null and this frame.
 */
package anr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;

public final class FetchPendingContinuation extends ContinuationImpl {

    public Object L$1;

    public ArrayList L$0;
    public int label;
    public Object result;
    public final NonFatalStatsManager this$0;

    public FetchPendingContinuation(NonFatalStatsManager nonFatalStatsManager,
                                    ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = nonFatalStatsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPending(null, this);
    }
}
