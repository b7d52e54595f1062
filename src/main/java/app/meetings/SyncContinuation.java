/*
 * Resumption state for RtcpMeetingsClient.isAllowed. On resume it saves the value, sets the sign
 * bit of label and calls isAllowed again with two nulls and itself.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RtcpMeetingsClient owner;

    public SyncContinuation(RtcpMeetingsClient owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.isAllowed(null, null, this);
    }
}
