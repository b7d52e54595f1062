/*
 * Continuation for DeviceTrackingStatus.flushDirtyStatus. It keeps the suspended state in label,
 * result, lastValue and flowCollector, and on resumption re-enters that method with itself.
 */
package app.zennonix.device;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class ContinuationWrapper extends ContinuationImpl {

    public final DeviceTrackingStatus owner;

    public int label;

    public Object result;

    public Object lastValue;

    public Mutex flowCollector;

    public ContinuationWrapper(DeviceTrackingStatus deviceTrackingStatus, ContinuationImpl continuationCallback) {
        super(continuationCallback);
        owner = deviceTrackingStatus;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the lower bits: label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return owner.flushDirtyStatus(this);
    }
}
