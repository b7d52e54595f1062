/*
 * Converts stored call rows into domain Call objects. The other participant's id is picked by
 * comparing the caller with the current user's ZUID, and that participant's saved contact name is
 * attached from the repository. The list version maps the rows in order and drops null results.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.data.datasource.local.entity.CallsEntity
import com.belrobex.tv.domain.entity.Call
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

suspend fun CallsEntity.toCallDomain() : Call?
{
    val zuid = BelrobexWebSocketConnectionHandler.authenticator.getZUID()
    // The other participant: the callee if the current user placed the call, else the caller
    val aliasId = if (callerId == zuid){
        // When the chosen side's id is missing, it becomes an empty string, which is still used
        // for the contact lookup.
        calleeId ?: ""
    }else{
        callerId ?: ""
    }

    val repository = TvRepository.instance()
    var contactResult = repository.getContactByUserId(aliasId)
    // contactName is null when there is no result or when the contact has no display name.
    val contactName = if (contactResult != null){
        contactResult.data?.displayName
    }else{
        null
    }

    // Caller and callee keep their raw ids and names. Only userId and contactBelrobexContactName
    // are resolved.
    return Call(
        callId = callId,
        userId = aliasId,
        callType = callType,
        startTime = startTime,
        endTime = endTime,
        status = status,
        attendTime = attendTime,
        callerDetail = Call.ParticipantDetails(callerId, callerName),
        calleeDetail = Call.ParticipantDetails(calleeId, calleeName),
        contactBelrobexContactName = contactName,

    )
}




suspend fun List<CallsEntity>.toCallsDomain() : List<Call>{
    // The entities are mapped one after another, and each waits for its own contact lookup.
    val list = this.mapNotNull { co ->
        co?.toCallDomain()
    }
    return list
}
