/*
 * Handles a timeout for one connection state in a StatsCollector. It cancels that state's pending
 * job, records a TIMEOUT stage if an entry was still pending, and drops the state from the
 * sub-category cache. The whole step runs when invoked and never suspends.
 */
package app.meetings;

import app.metrics.StatsCollector;
import java.util.HashMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class TimeoutCancelLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StatsCollector statsCollector;
    public final ConnectionState connectionState;
    public final long eventTime;
    public final SignalType signalType;

    public TimeoutCancelLambda(long j2, Continuation continuation, StatsCollector statsCollector, SignalType signalType, ConnectionState connectionState) {
        super(2, continuation);
        this.statsCollector = statsCollector;
        this.connectionState = connectionState;
        this.eventTime = j2;
        this.signalType = signalType;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new TimeoutCancelLambda(this.eventTime, continuation, this.statsCollector, this.signalType, this.connectionState);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        TimeoutCancelLambda lambda = (TimeoutCancelLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        StatsCollector statsCollector = this.statsCollector;
        ConnectionState connectionState = this.connectionState;
        // Read once and reused for both the pending-entry key and the recorded entry. For example,
        // value 3 for BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT gives the key
        // "3_BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT".
        long subCategoryValue = statsCollector.getSubCategoryValue(connectionState);
        String key = subCategoryValue + "_" + connectionState.name();
        // The map is changed in place, so getPendingEntries must return a HashMap; any other map
        // type fails this cast.
        HashMap hashMap = (HashMap) statsCollector.getPendingEntries();
        kotlinx.coroutines.Job pendingJob = (kotlinx.coroutines.Job) hashMap.get(key);
        if (pendingJob != null) {
            // A missing key or a null job simply skips the cancel.
            pendingJob.cancel((java.util.concurrent.CancellationException) null);
        }
        // Only a key that is still pending produces a TIMEOUT record, so a timeout for an entry
        // that is already gone records nothing.
        if (hashMap.containsKey(key)) {
            hashMap.remove(key);
            ConnectionStage status = ConnectionStage.TIMEOUT;
            // Passes the stored event time and signal type, null in the fifth position and false,
            // with the sub-category value boxed as a Long.
            this.statsCollector.launchCollection(this.eventTime, this.connectionState, status, this.signalType, null, false, Long.valueOf(subCategoryValue));
        }
        HashMap hashMap2 = (HashMap) statsCollector.getSubCategoryCache();
        // This cache is keyed by the state itself rather than by the string key, and it is cleared
        // whether or not a timeout was recorded.
        if (hashMap2.containsKey(connectionState)) {
            hashMap2.remove(connectionState);
        }
        return Unit.INSTANCE;
    }
}
