/*
 * Three GET requests to the recording service. Each is a Retrofit call that takes a coroutine
 * Continuation and completes with a retrofit2 Response around the parsed body.
 */
package com.belrobex.tv.recordingplayer.data.datasources.remote.services;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.RecordingsDetailResponse;
import com.belrobex.tv.recordingplayer.data.datasources.remote.responses.WssDetails;

public interface RecordedPlayerApiService {
    /**
     * The call id fills the {call_id} path segment.
     */
    @GET("/api/v2/mediasessions/{call_id}")
    Object getRecordingsDetails(@Path("call_id") String callId, Continuation<? super Response<RecordingsDetailResponse>> continuation);

    /**
     * Returns the body as a plain String, with the Origin header and three query keys taken from
     * the arguments.
     */
    @GET("/rtcviewer")
    Object recordingViewer(@Header("Origin") String origin, @Query("confkey") String confKey, @Query("vodkey") String vodKey, @Query("pbtoken") String playbackToken, Continuation<? super Response<String>> continuation);

    /**
     * Fills both path segments and returns WssDetails.
     */
    @GET("/api/v2/meetings/{call_id}/recordings/{rtcp_recording_id}/play")
    Object verifyRecording(@Header("Origin") String origin, @Path("call_id") String callId, @Path("rtcp_recording_id") String recordingId, Continuation<? super Response<WssDetails>> continuation);
}
