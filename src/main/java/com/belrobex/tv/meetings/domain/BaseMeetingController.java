/*
 * Defines the operations a meeting controller offers. It covers setup through
 * initializeBelrobexMeetingUi, starting, joining, leaving and ending meetings, switching audio and
 * video, streams of meeting state, and registration of end and scheduled-start callbacks. Each
 * method that takes a Continuation is a Kotlin suspend function seen from Java. Its Object return
 * is either the declared result or the coroutine suspension marker, so Java callers must drive it
 * through a coroutine. Other methods return their result directly, as a Flow or a synchronous
 * value.
 */
package com.belrobex.tv.meetings.domain;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import com.belrobex.tv.domain.TvResult;
import com.belrobex.tv.domain.entity.BrandingData;
import com.belrobex.tv.meetings.GroupCallServiceCallback;

import app.meeting.model.MeetingAction;
import app.meeting.model.RTCPMeetingsConfigurations;
import app.meeting.model.RTCPMeetingsMember;

import app.meetings.RTCPMeetingsClientResult;
import meeting.MeetingVideo;

public interface BaseMeetingController {
    /**
     * Completes with a TvResult over Unit, so failure is carried in the result rather than only as
     * an exception. The audio and video input and status methods below follow the same pattern.
     */
    Object closeMeetingSession(Continuation<? super TvResult<Unit>> continuation);

    Object createAudioInput(Continuation<? super TvResult<Unit>> continuation);

    /**
     * This method's result wraps a MeetingVideo instead of Unit.
     */
    Object createVideoInput(Continuation<? super TvResult<MeetingVideo>> continuation);

    void dismissAudioEnabledDisabledNotifierState();

    /**
     * Unlike closeMeetingSession, this completes with a plain Unit and no TvResult wrapper, as
     * does leaveMeeting.
     */
    Object endMeeting(Continuation<? super Unit> continuation);

    /**
     * The co-host, removed-member and reconnecting state flows are obtained by suspending, while
     * the host, audio-muted and meeting-ended flows are returned directly.
     */
    Object getAssignedAsCoHostNotifierState(Continuation<? super Flow> continuation);

    Flow getAssignedAsHostNotifierState();

    Flow getAudioMutedUnMutedNotifierState();

    /**
     * Returns status synchronously, whereas getMeetingState must suspend to give the same result
     * type.
     */
    RTCPMeetingsClientResult getAudioStatus();

    Object getCurrentMember(Continuation<? super RTCPMeetingsMember> continuation);

    Flow getCurrentMemberObservable();

    Flow getEnableAudioRestrictedAllStatus();

    Object getIsAudioDownStreamReconnectingState(Continuation<? super Flow> continuation);

    Object getIsDataChannelReconnectingState(Continuation<? super Flow> continuation);

    Flow getIsMeetingEndedState();

    Flow getIsRecordingState();

    Object getIsScreenShareDownStreamReconnectingState(Continuation<? super Flow> continuation);

    Object getIsVideoDownStreamReconnectingState(Continuation<? super Flow> continuation);

    Flow getMeetingMembers();

    Flow getMeetingStartTime();

    Object getMeetingState(Continuation<? super RTCPMeetingsClientResult> continuation);

    RTCPMeetingsClientResult getMeetingTitle();

    Flow getMeetingsMemberCount();

    RTCPMeetingsConfigurations getRTCPMeetingsConfigurations();

    Object getRemovedAsCoHostNotifierState(Continuation<? super Flow> continuation);

    Object getRemovedMemberNotifierState(Continuation<? super Flow> continuation);

    Flow getScreenShare();

    Flow getStageMembers();

    RTCPMeetingsClientResult getVideoStatus();

    /**
     * Takes meeting ID, start time, user token, user name, session cookie, domain, locale, title,
     * display name and member action, in that order, all before the continuation. The result is a
     * TvResult over Boolean rather than over Unit.
     */
    Object initializeBelrobexMeetingUi(String meetingId, long startTime, String userToken, String userName, String sessionCookie, String domain, String locale, String title, String displayName, MeetingAction memberData, Continuation<? super TvResult<Boolean>> continuation);

    Flow isMeetingConnectionEstablished();

    Object joinMeeting(Continuation<? super TvResult<Unit>> continuation);

    Object leaveMeeting(Continuation<? super Unit> continuation);

    /**
     * Suspends while it observes the end status of the meeting with the given ID.
     */
    Object observeMeetingEndStatus(String meetingId, Continuation<? super Unit> continuation);

    /**
     * Registers the GroupCallServiceCallback that can receive sessionEnd.
     */
    void setMeetingEndCallback(GroupCallServiceCallback callback);

    /**
     * Registers a ScheduledMeetingObserver, whose callback has the same parameters as
     * updateStartedScheduledMeeting below.
     */
    void setScheduledMeetingObserver(ScheduledMeetingObserver observer);

    Object startMeeting(String meetingId, Continuation<? super Unit> continuation);

    Object updateAudioStatus(boolean enabled, Continuation<? super TvResult<Unit>> continuation);

    void updateBrandingDetails(BrandingData brandingData);

    /**
     * The duration is a boxed Integer, so callers can pass null.
     */
    void updateStartedScheduledMeeting(String scheduleHostId, Integer durationInMin);

    Object updateVideoStatus(boolean enabled, Continuation<? super TvResult<Unit>> continuation);
}
