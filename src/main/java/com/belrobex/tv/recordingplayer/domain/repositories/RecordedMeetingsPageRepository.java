package com.belrobex.tv.recordingplayer.domain.repositories;

import A9.d_2;

import aa.g_2;

public interface RecordedMeetingsPageRepository {
    /**
     * This method takes no Origin, unlike RecordedPlayerRepository; callers pass only the call and
     * recording ids.
     */
    Object verifyRecording(String callId, String recordingId, d_2<? super g_2> continuation);
}
