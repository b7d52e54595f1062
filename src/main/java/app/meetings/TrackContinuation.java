/*
 * Keeps the suspension state of MeetingsClient.initializeMeeting; on resume it stores the
 * delivered value and calls initializeMeeting again with this object.
 */
package app.meetings;

import app.meetings.RTCPMeetingsClientResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrackContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final MeetingsClient meetingsClient;

    public TrackContinuation(MeetingsClient meetingsClient,
                             ContinuationImpl continuation) {
        super(continuation);
        this.meetingsClient = meetingsClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells initializeMeeting to continue from label.
        this.label |= Integer.MIN_VALUE;
        return this.meetingsClient.initializeMeeting(null, this);
    }

    /**
     * Left for initializeMeeting to keep an RTCPMeetingsClientResult across suspensions; nothing
     * here assigns it.
     */
    public RTCPMeetingsClientResult track;
}
