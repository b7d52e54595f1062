/*
 * Keeps the suspension state of MeetingFlowAliasesKt.loadMeetingDetails for one meetingsClient,
 * and re-enters that function each time the awaited step resumes.
 */
package app.meetings;

import app.meetings.RTCPMeetingsClientResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final MeetingsClient meetingsClient;
    /**
     * retryCount, attempt, session and peerState are left for loadMeetingDetails to keep values
     * across suspensions; this class never sets them.
     */
    public int retryCount;
    public int attempt;

    public ConnectContinuation(MeetingsClient meetingsClient, ContinuationImpl continuation) {
        super(continuation);
        this.meetingsClient = meetingsClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so loadMeetingDetails continues from label.
        this.label |= Integer.MIN_VALUE;
        return MeetingFlowAliasesKt.loadMeetingDetails(this.meetingsClient, this);
    }

    public MeetingInfo session;
    public RTCPMeetingsClientResult peerState;
}
