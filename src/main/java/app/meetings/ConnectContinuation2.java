/*
 * Suspension frame for MeetingsClient.updateAudioStatus that keeps the resume label, the client
 * and the last result. On resumption it calls updateAudioStatus again, passing false and itself as
 * the continuation.
 */
package app.meetings;

public final class ConnectContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final MeetingsClient client;
    public Object result;

    public ConnectContinuation2(MeetingsClient client, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption
        this.label |= 0x80000000;
        return this.client.updateAudioStatus(false, this);
    }
}
