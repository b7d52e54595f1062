package com.belrobex.tv.meetings.domain;

import A9.d_2;

import aa.g_2;

import com.belrobex.tv.domain.TvResult;
import com.belrobex.tv.domain.entity.BrandingData;
import com.belrobex.tv.meetings.GroupCallServiceCallback;

import v8.b_2;

import app.meeting.model.E_2;
import app.meeting.model.F_2;
import app.meeting.model.G_2;

import w9.z_2;

import x8.a_2;

public interface BaseMeetingController {
    /**
     * Methods with a trailing continuation parameter return Object. The plain getters return their
     * value directly and take no continuation.
     */
    Object closeMeetingSession(d_2<? super TvResult<z_2>> continuation);

    Object createAudioInput(d_2<? super TvResult<z_2>> continuation);

    Object createVideoInput(d_2<? super TvResult<a_2>> continuation);

    void dismissAudioEnabledDisabledNotifierState();

    Object endMeeting(d_2<? super z_2> continuation);

    /**
     * Unlike getAssignedAsHostNotifierState, this getter and the removed-member and
     * removed-co-host getters take a continuation.
     */
    Object getAssignedAsCoHostNotifierState(d_2<? super g_2> continuation);

    g_2 getAssignedAsHostNotifierState();

    g_2 getAudioMutedUnMutedNotifierState();

    b_2 getAudioStatus();

    Object getCurrentMember(d_2<? super F_2> continuation);

    g_2 getCurrentMemberObservable();

    g_2 getEnableAudioRestrictedAllStatus();

    Object getIsAudioDownStreamReconnectingState(d_2<? super g_2> continuation);

    Object getIsDataChannelReconnectingState(d_2<? super g_2> continuation);

    g_2 getIsMeetingEndedState();

    g_2 getIsRecordingState();

    Object getIsScreenShareDownStreamReconnectingState(d_2<? super g_2> continuation);

    Object getIsVideoDownStreamReconnectingState(d_2<? super g_2> continuation);

    g_2 getMeetingMembers();

    g_2 getMeetingStartTime();

    Object getMeetingState(d_2<? super b_2> continuation);

    b_2 getMeetingTitle();

    g_2 getMeetingsMemberCount();

    E_2 getRTCPMeetingsConfigurations();

    Object getRemovedAsCoHostNotifierState(d_2<? super g_2> continuation);

    Object getRemovedMemberNotifierState(d_2<? super g_2> continuation);

    g_2 getScreenShare();

    g_2 getStageMembers();

    b_2 getVideoStatus();

    /**
     * Eight of the ten leading arguments are Strings. Two swapped strings compile silently, so
     * keep the order meetingId, startTime, userToken, userName, sessionCookie, domain, locale,
     * title, displayName, memberData.
     */
    Object initializeBelrobexMeetingUi(String meetingId, long startTime, String userToken, String userName, String sessionCookie, String domain, String locale, String title, String displayName, G_2 memberData, d_2<? super TvResult<Boolean>> continuation);

    g_2 isMeetingConnectionEstablished();

    Object joinMeeting(d_2<? super TvResult<z_2>> continuation);

    Object leaveMeeting(d_2<? super z_2> continuation);

    Object observeMeetingEndStatus(String meetingId, d_2<? super z_2> continuation);

    void setMeetingEndCallback(GroupCallServiceCallback callback);

    void setScheduledMeetingObserver(ScheduledMeetingObserver observer);

    Object startMeeting(String meetingId, d_2<? super z_2> continuation);

    Object updateAudioStatus(boolean enabled, d_2<? super TvResult<z_2>> continuation);

    void updateBrandingDetails(BrandingData brandingData);

    /**
     * durationInMin is a boxed Integer, so callers may pass null and implementations must accept
     * it.
     */
    void updateStartedScheduledMeeting(String scheduleHostId, Integer durationInMin);

    Object updateVideoStatus(boolean enabled, d_2<? super TvResult<z_2>> continuation);
}
