package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.local.entity.CallsEntity
import com.belrobex.tv.data.datasource.remote.response.CallsResponse

/**
 * Caller and callee fields stay null when the response has no caller or callee details.
 */
internal fun CallsResponse.Data.toCallsEntity() = CallsEntity(
    callId = this.callId,
    startTime = this.startTime,
    endTime = this.endTime,
    callType = this.callType,
    status = this.status,
    attendTime = this.attendTime,
    callerId = this.callerDetails?.id,
    callerName = this.callerDetails?.name,
    calleeId = this.calleeDetails?.id,
    calleeName = this.calleeDetails?.name
)

/**
 * A null list maps to an empty list.
 */
internal fun List<CallsResponse.Data>?.toCallsEntity() = this?.map { it.toCallsEntity() }.orEmpty()
