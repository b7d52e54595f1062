/*
 * Handles one incoming direct call from start to ringing. It rejects the call when the input fails
 * validation, when a different call is active, when there is no network, when the call started
 * 35000 or more before the synced server time, or when a record for it already exists. Otherwise
 * it stores the call and both participants locally and reports receipt to the server. It then
 * takes the offer SDP from the push data or from the server response, in plain, compressed or
 * encrypted form, passes it to the peer connection and starts a ringing timer. The fields
 * isCallSessionOngoing and activeCallId persist between calls and decide how later incoming calls
 * are treated.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.datasource.remote.Result.ErrorMessage
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.IncomingCallData
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength
import com.zoho.cliq.direct_call_core.loggers.EventLogger
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionFeatureConfig
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The constructor is private, so callers get instances through instance(userId). builder supplies
 * the synced server clock, the feature flags and the user id used below. e2eeHandler may be null,
 * and then encrypted offers resolve to null.
 */
class CallRepository private constructor(
    private val remoteDataSource: BaseCallRemoteDataSource,
    private val localDataSource: BaseCallLocalDataSource,
    private val builder: Builder,
    private val e2eeHandler: E2EEHandler?
) : BaseCallRepository {

    /**
     * Holds the model passed to incomingCall, so later steps and callbacks act on the same
     * connection.
     */
    private var peerConnection: BasePeerConnectionModel? = null
    /**
     * Created once per repository and attached to every peer connection model this class receives.
     */
    private val peerConnectionCallback = PeerConnectionCallback(this)
    /**
     * While true, an incoming call with a different id is answered with a busy missed status and
     * rejected.
     */
    private var isCallSessionOngoing: Boolean = false

    /**
     * Id of the call being handled, compared with each new incoming id to tell a duplicate from a
     * competing call.
     */
    private var activeCallId: String? = null
    /**
     * Nullable scope. If it is null when the ringing timer is launched, launch is skipped and
     * callRingingTimerJob stays null.
     */
    private var repositoryCoroutine: CoroutineScope? = null
    /**
     * Handle of the coroutine running ringingTimer, launched only after the offer has been
     * applied.
     */
    private var callRingingTimerJob: Job? = null

    /**
     * Set from the caller's client support only once the offer SDP has been applied successfully.
     */
    private var remoteUserClientSupport: ClientSupport? = null
    /**
     * True when either the push data or the call received response carried an encrypted payload.
     */
    private var isE2EEForRemoteUserEnabled: Boolean = false

    companion object {
        /**
         * Throws IllegalStateException when no repository is registered under userId, so it must
         * be registered before any lookup.
         */
        fun instance(userId: String): CallRepository {
            return instances[userId]
                ?: throw IllegalStateException("CallRepository not initialized for user $userId")
        }
    }

    /**
     * The order of steps matters. Rejections that change no state come first, then call state is
     * claimed, then local records are written, and only then is the server told and the offer
     * resolved. Every later failure goes through clearSession with CallEndedReason.ERROR.
     */
    override suspend fun incomingCall(
        peerConnectionModel: BasePeerConnectionModel?,
        callId: String?,
        incomingCallData: IncomingCallData,
        isCallerMultiDeviceEnabled: Boolean,
    ): Result<Unit> {

        // All four checks are folded into one result. If it is an error, its message, or a generic
        // text when the message is null, is returned before any state changes.
        val errors = ValidationUtil.validateMultiple(
            { ValidationUtil.validatePeerConnectionModel(peerConnectionModel) },
            { ValidationUtil.validateCallId(callId) },
            { ValidationUtil.validateIncomingCallData(incomingCallData) },
            { ValidationUtil.validateIsCallerMultiDeviceEnabled(isCallerMultiDeviceEnabled) }
        )

        if (errors.isError()) {
            return Result.error(
                errors.message ?: "Invalid input parameters"
            )
        }

        // Example: if call "A" is ongoing and "B" arrives, the server gets a busy missed status
        // for "B" with the current server time, and the result is ANOTHER_CALL_IN_PROGRESS. A
        // repeat of "A" passes on to the later checks.
        if (isCallSessionOngoing && callId != activeCallId) {
            remoteDataSource.sendCallMissedOnBusyStatus(callId, builder.syncedServerTime())
            callLogD("another cliq call active")
            return Result.customError(ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        }

        // Without network the call is refused with NO_NETWORK before any monitoring, polling or
        // records are set up.
        if (!isInternetAvailable()) {
            if (callId != activeCallId) isCallSessionOngoing = false
            return Result.customError(ErrorMessage.NO_NETWORK)
        }

        // The network check comes first, so a repeated callId with no network returns NO_NETWORK
        // and keeps isCallSessionOngoing instead of reaching this duplicate check.
        if (callId == activeCallId) {
            callLogD("Already incoming cliq call processing")
            return Result.customError(ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        }

        var callDetailEntity = localDataSource.getCallDetails(callId)

        callLogD("incomingcall call active $callDetailEntity")

        // Example: with a synced time of 100000, a start time of 64000 gives 36000 and the call is
        // rejected as expired. A start time of 66000 gives 34000 and the call is accepted.
        if (builder.syncedServerTime() - incomingCallData.startTime >= 35000) {
            isCallSessionOngoing = false
            callLogD("incoming call received in delay")
            return Result.customError(ErrorMessage.EXPIRED_INCOMING_CALL)
        }

        // An existing record means this call id was already stored, so it is reported as expired
        // rather than set up again.
        callDetailEntity = localDataSource.getCallDetails(callId)
        if (callDetailEntity != null) {
            isCallSessionOngoing = false
            callLogD("incoming call received in delay")
            return Result.customError(ErrorMessage.EXPIRED_INCOMING_CALL)
        }

        // The scope must be active before the ringing timer is launched on it at the end of this
        // method.
        ensureCoroutineScopeActive()
        startNetworkMonitoring()

        peerConnection = peerConnectionModel
        // Attaching the callback routes the connection's events back into this repository.
        peerConnectionModel?.setPeerConnectionCallback(callback = peerConnectionCallback)

        // This is set before any later early return, so retries of the same callId stay rejected
        // at the duplicate check while setup runs; a failed setup clears it again.
        activeCallId = callId
        startFrequentPolling()
        EventLogger.initialize(builder.userId, builder.userId, true)

        callLogD("setUpWMSConnection")
        setUpWMSConnection()

        // The call is stored as INCOMING_RINGING with the reconnect timings from the push. Because
        // this record now exists, a later delivery of the same id is rejected at the stored-record
        // check.
        localDataSource.insertCallDetail(
            callId = callId,
            callType = incomingCallData.callType,
            avCallState = AVCallState.INCOMING_RINGING,
            callStartTime = incomingCallData.startTime,
            frequentPollingInterval = incomingCallData.reconnectPolicy.longPollingInterval,
            webConnectionTimeout = incomingCallData.reconnectPolicy.connectionTimeout,
            socketReconnectionInterval = incomingCallData.reconnectPolicy.reconnectionInterval,
            networkStrength = NetworkStrength.AVERAGE
        )

        // The caller is stored as the remote participant. Video starts enabled only for VIDEO
        // calls and is frozen otherwise, and audio starts off. The caller description is stored as
        // the email id.
        localDataSource.insertCallParticipantDetails(
            callId = callId,
            userId = incomingCallData.callerId,
            userName = incomingCallData.callerName,
            userEmailId = incomingCallData.callerDescription,
            isAudioEnabled = false,
            audioModifiedTime = builder.syncedServerTime(),
            isVideoEnabled = incomingCallData.callType == CallType.VIDEO,
            isVideoFrozen = incomingCallData.callType != CallType.VIDEO,
            videoModifiedTime = builder.syncedServerTime(),
            isScreenShared = false,
            screenShareModifiedTime = builder.syncedServerTime(),
            role = MemberRole.CALLER,
            isVideoLightMuted = false,
            isLocalUser = false
        )

        // The callee is the local user and, unlike the caller row, starts with its video light
        // muted.
        localDataSource.insertCallParticipantDetails(
            callId = callId,
            userId = incomingCallData.calleeId,
            userName = incomingCallData.calleeName,
            isAudioEnabled = false,
            audioModifiedTime = builder.syncedServerTime(),
            isVideoEnabled = incomingCallData.callType == CallType.VIDEO,
            isVideoFrozen = incomingCallData.callType != CallType.VIDEO,
            videoModifiedTime = builder.syncedServerTime(),
            isScreenShared = false,
            screenShareModifiedTime = builder.syncedServerTime(),
            role = MemberRole.CALLEE,
            isVideoLightMuted = true,
            isLocalUser = true
        )

        // The response data may be null. In that case force TURN stays off and the server response
        // cannot supply an offer.
        val result = remoteDataSource.sendCallReceivedStatus(callId, builder.syncedServerTime())
        val callStatusResponseData = result.data

        val isForceTurnEnabled = callStatusResponseData?.forceTurn ?: false

        // This is set only after the received status is sent. Each failure return below clears
        // the session again.
        isCallSessionOngoing = true

        // Example: a blank push payload with a non-blank payload in the response gives true, and a
        // blank payload in both gives false.
        isE2EEForRemoteUserEnabled =
            if (incomingCallData.encryptedPayload.isNullOrBlank()) {
                !callStatusResponseData?.encryptedPayload.isNullOrBlank()
            } else {
                true
            }

        // When the push data carries no offer, it is taken from the call received response
        val isOfferMissingInCallData = incomingCallData.offerDescription.isNullOrBlank() &&
            incomingCallData.compressedOfferDescription.isNullOrBlank() &&
            incomingCallData.encryptedPayload.isNullOrBlank()

        // Fails only when neither the push nor the response carries any plain, compressed or
        // encrypted offer.
        if (isOfferMissingInCallData &&
            callStatusResponseData?.offerDescription.isNullOrBlank() &&
            callStatusResponseData?.compressedOfferSdp.isNullOrBlank() &&
            callStatusResponseData?.encryptedPayload.isNullOrBlank()
        ) {
            clearSession(CallEndedReason.ERROR)
            return Result.customError(ErrorMessage.MISSED_OFFER_SDP_INCOMING_CALL)
        }

        // When featureConfig is null, every flag falls back to false and the reconnection
        // threshold falls back to 7000.
        val peerConnectionFeatureConfig = PeerConnectionFeatureConfig(
            isNewRTCConnectionFlowEnabled = builder.featureConfig?.isNewRtcConnectionFlowEnabled()
                ?: false,
            isWebRTCZeroAudioLevelLogEnabled = builder.featureConfig?.isWebrtcZeroAudioLevelLoggingEnabled()
                ?: false,
            isWebRTCFailForcedReconnectionEnabled = builder.featureConfig?.isWebRTCFailForcedReconnectionEnabled()
                ?: false,
            webRTCFailForcedReconnectionThreshold = builder.featureConfig?.webRTCFailForcedReconnectionThreshold
                ?: 7000,
            isForceTurnEnabled = isForceTurnEnabled
        )

        // The connection is initialized with the push credentials before the offer is set on it.
        peerConnection?.initialize(
            iceServers = incomingCallData.credentials,
            config = peerConnectionFeatureConfig
        )

        // The offer comes from the response when the push carries none. Otherwise it comes from
        // the push, either plain or encrypted.
        val offerSdp =
            if (isOfferMissingInCallData) {
                // A null response yields a null offer, which ends as
                // MISSED_OFFER_SDP_INCOMING_CALL below.
                if (callStatusResponseData == null) {
                    null
                } else if (!callStatusResponseData.encryptedPayload.isNullOrBlank() &&
                    !callStatusResponseData.encryptedKeys.isNullOrBlank()
                ) {
                    callLogD("incoming call offer received encrypted from call received api response")
                    try {
                        // The keys arrive as a JSON object mapping each user id to its encrypted
                        // key string. In this branch the caller id from the push is used as the
                        // sender for decryption.
                        val encryptedKeysJson = JSONObject(callStatusResponseData.encryptedKeys)
                        val encryptedKeys = mutableMapOf<String, String>()

                        encryptedKeysJson.keys().forEach { userId ->
                            encryptedKeys[userId] = encryptedKeysJson.optString(userId)
                        }

                        val e2eeHandler = e2eeHandler
                        if (e2eeHandler != null) {
                            val decryptedSdp = e2eeHandler.decryptData(
                                callStatusResponseData.encryptedPayload,
                                incomingCallData.callerId,
                                callId,
                                encryptedKeys
                            )
                            callLogD("Offer SDP decrypted successfully")
                            val offerSdpJson = JSONObject(decryptedSdp)
                            // The decrypted text is JSON whose offer_description field holds
                            // another JSON string. A missing field throws and is caught as
                            // DECRYPTION_FAILED.
                            JSONObject(offerSdpJson.getString("offer_description"))
                        } else {
                            callLogD("AVE2EEHandler not available for decryption")
                            null
                        }
                    } catch (e: Exception) {
                        callLogD("Failed to decrypt offer SDP: ${e.message}")
                        clearSession(CallEndedReason.ERROR)
                        return Result.customError(ErrorMessage.DECRYPTION_FAILED)
                    }
                } else {
                    callLogD("incoming call offer received regular from call received api response")
                    // A plain offer is preferred, and the compressed one is decompressed only when
                    // the plain one is absent.
                    val offerDescription =
                        callStatusResponseData.offerDescription ?: callStatusResponseData.compressedOfferSdp?.let { SDPCompressor.decompress(it) }
                    if (offerDescription != null) JSONObject(offerDescription) else null
                }
            } else if (incomingCallData.encryptedPayload.isNullOrBlank() || incomingCallData.encryptedKeys.isNullOrBlank()) {
                callLogD("incoming call offer received regular")
                val offerDescription =
                    incomingCallData.offerDescription ?: incomingCallData.compressedOfferDescription?.let { SDPCompressor.decompress(it) }
                if (offerDescription != null) JSONObject(offerDescription) else null
            } else {
                callLogD("incoming call offer received encrypted")
                try {
                    callLogD(
                        "incoming call offer received encrypted " +
                                "keys =  ${incomingCallData.encryptedKeys} and " +
                                "payload = ${incomingCallData.encryptedPayload}"
                    )

                    val encryptedKeysJson = JSONObject(incomingCallData.encryptedKeys)
                    val encryptedKeys = mutableMapOf<String, String>()

                    encryptedKeysJson.keys().forEach { userId ->
                        encryptedKeys[userId] = encryptedKeysJson.optString(userId)
                    }

                    // The sender for decryption is read from local storage, where the caller row
                    // was inserted above with isLocalUser false.
                    val remoteUserId = localDataSource.getRemoteUser(callId)?.userId

                    // A missing handler also yields null here and so falls through to the run block
                    remoteUserId?.let {
                        val e2eeHandler = e2eeHandler
                        if (e2eeHandler == null) {
                            callLogD("AVE2EEHandler not available for decryption")
                            null
                        } else {

                            val decryptedSdp = e2eeHandler.decryptData(
                                incomingCallData.encryptedPayload,
                                remoteUserId,
                                callId,
                                encryptedKeys
                            )
                            callLogD("Offer SDP decrypted successfully")
                            val offerSdpJson = JSONObject(decryptedSdp)
                            JSONObject(offerSdpJson.getString("offer_description"))
                        }
                    } ?: run {
                        callLogD("remoteUserId not available for offer SDP decryption")
                        null
                    }
                } catch (e: Exception) {
                    callLogE("Failed to decrypt offer SDP: ${e.stackTraceToString()}")
                    clearSession(CallEndedReason.ERROR)
                    return Result.customError(ErrorMessage.DECRYPTION_FAILED)
                }
            }

        // When the push had offer data but decryption yielded null (no handler or no remote user),
        // the call fails as a missing offer.
        if (offerSdp != null) {
            callLogD("offerSdp is ${offerSdp}")
            // Only the "sdp" field of the offer object is passed on, and getString throws if that
            // field is absent.
            peerConnection?.setIncomingCallOfferSdp(offerSdp.getString("sdp"))
        } else {
            clearSession(CallEndedReason.ERROR)
            return Result.customError(ErrorMessage.MISSED_OFFER_SDP_INCOMING_CALL)
        }

        this.remoteUserClientSupport = incomingCallData.callerClientSupport

        // The ringing timer runs on the IO dispatcher in the repository scope, and its job is kept
        // in callRingingTimerJob.
        callRingingTimerJob = repositoryCoroutine?.launch(Dispatchers.IO) {
            ringingTimer()
        }

        // At this point the call is stored as ringing, the offer is set on the connection and the
        // timer is running.
        return Result.success(Unit)
    }

}
