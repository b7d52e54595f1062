/*
 * Maps one Call to a CallUiState, adding the group data that the grouping use case computed. The
 * JvmName annotation makes Java callers see this top-level function under the class
 * GetCallsUseCaseKt.
 */
@file:JvmName("GetCallsUseCaseKt")

package com.belrobex.tv.domain.usecase

import com.belrobex.tv.domain.entity.Call
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.util.Constants

/**
 * callGroupEndTime falls back to the call's own startTime when eventTime is null.
 */
fun Call.toUiEntity(
    eventCounter: Int,
    eventTime: Long? = null,
    callGroupType: CallUiState.CallGroupType,
    groupedCallIds: List<String>,
    myId: String?
) = CallUiState(
    callId = this.callId,
    continuousCallCount = eventCounter,
    startTime = this.startTime,
    callGroupEndTime = eventTime ?: this.startTime,
    callGroupType = callGroupType,
    userName = if (!this.contactBelrobexContactName.isNullOrEmpty()) this.contactBelrobexContactName else if (this.callerDetail?.id == myId) this.calleeDetail?.name
        ?: "" else this.callerDetail?.name ?: "",
    userId = this.userId,
    callStatus = CallUiState.CallStatus.from(
        this.status,
        this.callerDetail?.id ?: "",
        myId
    ),
    callType = CallUiState.CallType.from(this.callType),
    callDuration = if (this.endTime != null && this.attendTime != null) Constants.getDuration(this.endTime - this.attendTime) else null,
    groupedCallIds = groupedCallIds
)
