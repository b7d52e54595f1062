package com.zoho.cliq.direct_call_core;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import app.call.model.CallDetails;

import com.zoho.cliq.direct_call_core.entity.CallParticipantDetail;

import java.util.List;

import android.content.Context;
import android.content.Intent;

import com.zoho.cliq.direct_call_core.datasource.remote.Result;
import com.zoho.cliq.direct_call_core.entity.CallInitiationResponse;
import com.zoho.cliq.direct_call_core.entity.CallType;
import com.zoho.cliq.direct_call_core.entity.IncomingCallData;
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * Central interface that defines all call control commands handled by the SDK.
 * <p>
 * Implementations manage lifecycle concerns such as initiating/ending calls
 * and reacting to incoming signalling data.
 */
public interface BaseCallRepository {

    /**
     * Initiates a new call using the provided signalling peer connection.
     * <p>
     * When the initiation succeeds the operation emits a result wrapped in
     * {@link Result} that contains a {@link CallInitiationResponse}.
     *
     * @param basePeerConnectionModel connection abstraction used to create/send SDP messages
     * @param meetingChatId meeting chat id that identifies the target call room
     * @param callType the type of call to initiate (e.g., audio, video)
     * @param isDualCall whether the chat has dual call enabled
     * @param meetingId id of the meeting
     * @param teamId id of the team
     * @param participantCount the number of participants in the call
     * @param contactIds ids of the participants in the call
     * @param continuation coroutine continuation provided by Kotlin
     * @return {@link Result} encapsulating the {@link CallInitiationResponse}
     */
    Object initiateCall(
            BasePeerConnectionModel basePeerConnectionModel,
            String meetingChatId,
            CallType callType,
            Boolean isDualCall,
            String meetingId,
            String teamId,
            Integer participantCount,
            String[] contactIds,
            Continuation<? super Result<CallInitiationResponse>> continuation
    );


    /**
     * Entry point when a remote peer initiates a call to the local client.
     */
    Object incomingCall(
            BasePeerConnectionModel basePeerConnectionModel,
            String compositeEncryptedString,
            IncomingCallData callerDetails,
            boolean isFullDuplex,
            Continuation<? super Result<Unit>> continuation
    );

    /**
     * Registers the handler that is notified about call lifecycle triggers.
     */
    void setDirectCallCallback(DirectCallCallback callback);

    /**
     * Returns the details of the call with the specified call id.
     *
     * @param callId unique identifier of the call
     * @return an instance of {@link Flow} with the call details
     */
    Flow<CallDetails> getCallDetails(String callId);

    /**
     * Returns the participant details of the call with the specified call id.
     *
     * @param callId unique identifier of the call
     * @return an instance of {@link Flow} with the participant details
     */
    Flow<List<CallParticipantDetail>> getCallParticipantsDetails(String callId);

    /**
     * Called when a remote signalling message arrives. Implementations should
     * parse the {@code callMessageData} JSON.
     */
    void onCallSignallingMessageReceived(JSONObject callMessageData) throws JSONException;

    /**
     * Accepts an incoming call.
     */
    Object answerCall(String chatid,
                      Continuation<? super Result<Unit>> continuation);


    /**
     * Switches between the front and back camera.
     */
    void switchBetweenFrontAndBackCamera();

    /**
     * Updates the local camera state.
     */
    void updateCamState(String camStateChanged);

    /**
     * Updates the local microphone capture state.
     */
    void updateMicState(String micStateChange);

    /**
     * Starts screen sharing.
     */
    Object startScreenShare(String chatId, Intent screenShareAndroidIntent,
                            Continuation<? super Result<Unit>> continuation);


    /**
     * Stops an active screen share session.
     */
    Object stopScreenShare(String chatId,
                           Continuation<? super Result<Unit>> continuation);


    /**
     * Ends the currently active call.
     */
    Object endCall(String chatId,
                   Continuation<? super Result<Unit>> continuation);

    /**
     * Determines whether a call session is currently active.
     */
    boolean isCallSessionActive();

    /**
     * Uploads the call logs associated with the provided call id.
     */
    void uploadCallsLog(Context context, String callId);

}
