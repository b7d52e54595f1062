package com.belrobex.tv.recordingplayer.domain.repositories;

import A9.d_2;

import aa.g_2;

import com.belrobex.tv.domain.TvResult;
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsUrlData;
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails;

import w9.z_2;

public interface RecordedPlayerRepository {
    Object fetchRecordingDetails(String callId, d_2<? super z_2> continuation);

    g_2 getNetworkConnectivityState();

    /**
     * The parameter order follows recordingViewer. Swapping confKey and vodKey would not be
     * caught, since both are Strings.
     */
    Object getRecordingSID(String origin, String confKey, String vodKey, String playbackToken, d_2<? super TvResult<RecordingsUrlData>> continuation);

    Object verifyRecording(String callId, String recordingId, d_2<? super TvResult<WssDetails>> continuation);
}
