/*
 * Resumption frame for NonFatalStatsManager.sendReport, with slots for a manager, a JSONObject and
 * a boolean; invokeSuspend saves the result, sets label's sign bit and re-enters sendReport with
 * null, false and this frame.
 */
package anr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONObject;

public final class ReportContinuation extends ContinuationImpl {
    public NonFatalStatsManager L$0;
    public JSONObject L$1;
    public boolean Z$0;
    public int label;
    public Object result;
    public final NonFatalStatsManager repo;

    public ReportContinuation(NonFatalStatsManager repository,
                              ContinuationImpl continuation) {
        super(continuation);
        this.repo = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repo.sendReport(null, false, this);
    }
}
