/*
 * Contract for the recorded player's data: loading a call's recording details, a Flow of network
 * connectivity as booleans, fetching recording URL data from viewer keys, and verifying a
 * recording. The last two wrap their outcome in TvResult.
 */
package com.belrobex.tv.recordingplayer.domain.repositories;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import com.belrobex.tv.domain.TvResult;
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsUrlData;
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails;

public interface RecordedPlayerRepository {
    Object fetchRecordingDetails(String callId, Continuation<? super Unit> continuation);

    Flow<Boolean> getNetworkConnectivityState();

    Object getRecordingSID(String origin, String confKey, String vodKey, String playbackToken, Continuation<? super TvResult<RecordingsUrlData>> continuation);

    Object verifyRecording(String callId, String recordingId, Continuation<? super TvResult<WssDetails>> continuation);
}
