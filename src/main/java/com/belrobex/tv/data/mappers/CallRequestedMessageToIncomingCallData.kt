/*
 * Turns a call-requested message into IncomingCallData, looking up the caller in the repository so
 * a saved contact's display name can replace the name carried by the message.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.data.datasource.remote.entity.CallRequestedMessage
import com.belrobex.tv.domain.entity.IncomingCallData

suspend fun CallRequestedMessage.toIncomingCallData() : IncomingCallData{
    val repository = TvRepository.instance()
    // Suspends for the lookup.
    val contactResult = repository.getContactByUserId(callerId)
    // Prefer the saved contact's display name, fall back to the name sent with the call
    val contact = contactResult.data
    val displayName = contact?.displayName ?: callerName

    // isAudioCall is true when type contains "audio" anywhere, case-sensitively. For example,
    // "audio" gives true and "video" gives false.
    return IncomingCallData(
        callId = callId,
        callerUserId = callerId,
        callerName = displayName,
        callerFullname = callerFullname,
        isAudioCall = type.contains("audio"),
        startTime = startTime,
        type = type

    )
}
