/*
 * Resumption state for MeetingsClient.handleParticipantRole that keeps a MediaType token and a
 * string key beside the result and label. Resuming re-enters that method with a null first
 * argument and itself.
 */
package app.meetings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
    public final MeetingsClient owner;
    public MediaType token;
    public String key;
    public Object result;
    public int label;

    public ResolveContinuation(MeetingsClient meetingsClient, ContinuationImpl continuation) {
        super(continuation);
        this.owner = meetingsClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.handleParticipantRole(null, this);
    }
}
