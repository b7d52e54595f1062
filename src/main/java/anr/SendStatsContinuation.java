/*
 * Resumption frame for CrashStatsManager.sendStats with two saved slots; invokeSuspend stores the
 * result, sets label's sign bit to mark a resume and calls sendStats again with null and this
 * frame.
 */
package anr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;

public final class SendStatsContinuation extends ContinuationImpl {

    public Object L$1;

    public ArrayList L$0;
    public int label;
    public Object result;
    public final CrashStatsManager this$0;

    public SendStatsContinuation(CrashStatsManager crashStatsManager,
                                 ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = crashStatsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.sendStats(null, this);
    }
}
