package com.belrobex.tv.recordingplayer.data.datasources.remote.services;

import A9.d_2;

import Qa.P_2;

import Ta.f_2;
import Ta.i_2;
import Ta.s_2;
import Ta.t_2;

import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsDetailResponse;
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails;

public interface RecordedPlayerApiService {
    /**
     * The path placeholders must match the parameter names exactly, including rtcp_recording_id in
     * verifyRecording below.
     */
    @f_2("/api/v2/mediasessions/{call_id}")
    Object getRecordingsDetails(@s_2("call_id") String callId, d_2<? super P_2<RecordingsDetailResponse>> continuation);

    /**
     * The result type is String, so this response is not parsed into a response class.
     */
    @f_2("/rtcviewer")
    Object recordingViewer(@i_2("Origin") String origin, @t_2("confkey") String confKey, @t_2("vodkey") String vodKey, @t_2("pbtoken") String playbackToken, d_2<? super P_2<String>> continuation);

    @f_2("/api/v2/meetings/{call_id}/recordings/{rtcp_recording_id}/play")
    Object verifyRecording(@i_2("Origin") String origin, @s_2("call_id") String callId, @s_2("rtcp_recording_id") String recordingId, d_2<? super P_2<WssDetails>> continuation);
}
