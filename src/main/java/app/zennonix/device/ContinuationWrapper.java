package app.zennonix.device;

import coroutine.ContinuationCallback;

public final class ContinuationWrapper extends ContinuationCallback {

    public final DeviceTrackingStatus owner;

    public int label;

    public Object result;

    public Object lastValue;

    public ha.c_2 flowCollector;

    public ContinuationWrapper(DeviceTrackingStatus deviceTrackingStatus, ContinuationCallback continuationCallback) {
        super(continuationCallback);
        owner = deviceTrackingStatus;

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps its lower bits, then re-enters flushDirtyStatus
        // with this same object.
        this.label |= Integer.MIN_VALUE;
        return owner.flushDirtyStatus(this);
    }
}
