package com.zoho.cliq.direct_call_core.datasource.remote

import com.google.gson.Gson
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import org.json.JSONObject
import retrofit2.Response

/**
 * A false isSecretChatCall is sent as null, so only true is passed on. clientSupport goes through
 * Gson into JSON, and excluded devices become one string like "[a, b]".
 */
internal suspend fun CallRemoteDataSource.initiateAVCallRequest(
    calleeId: String,
    callType: String,
    clientSupport: ClientSupport,
    isSecretChatCall: Boolean?,
    source: String,
    validateId: String,
    e2eeSourceDeviceId: Int?,
    e2eeExcludeDevices: Array<String>?
): Response<InitiateCallResponse> =
    callService.initiateCall(
        authToken = builder.authToken(),
        calleeJid = calleeId,
        callType = callType,
        clientSupport = JSONObject(Gson().toJson(clientSupport)),
        isSecretChatCall = if (isSecretChatCall == false) null else isSecretChatCall,
        source = source,
        validateId = validateId,
        sourceDeviceId = e2eeSourceDeviceId,
        e2eeExcludeDevices = e2eeExcludeDevices?.contentToString()
    )
