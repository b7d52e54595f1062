/*
 * Suspension frame for MeetingsClientImpl.setVideoEnabled that keeps the resume label, the client
 * and the last result. On resumption it calls setVideoEnabled again, passing false and itself as
 * the continuation.
 */
package app.meetings;

public final class AudioRouteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final MeetingsClientImpl client;
    public Object result;

    public AudioRouteContinuation(MeetingsClientImpl client, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption
        this.label |= 0x80000000;
        return this.client.setVideoEnabled(false, this);
    }
}
