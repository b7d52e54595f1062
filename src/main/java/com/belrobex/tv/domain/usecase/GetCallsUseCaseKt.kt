@file:JvmName("GetCallsUseCaseKt")

package com.belrobex.tv.domain.usecase

import com.belrobex.tv.domain.entity.Call
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.util.Constants

fun Call.toUiEntity(
    eventCounter: Int,
    eventTime: Long? = null,
    callGroupType: CallUiState.CallGroupType,
    groupedCallIds: List<String>,
    myId: String?
) = CallUiState(
    id = this.callId,
    countOfSame = eventCounter,
    dateTime = this.startTime,
    timeOfEventGroup = eventTime ?: this.startTime,
    callGroupType = callGroupType,
    name = if (!this.contactBelrobexContactName.isNullOrEmpty()) this.contactBelrobexContactName else if (this.callerDetail?.id == myId) this.calleeDetail?.name
        ?: "" else this.callerDetail?.name ?: "",
    userProfilePicId = this.userId,
    status = CallUiState.CallStatus.from(
        this.status,
        this.callerDetail?.id ?: "",
        myId
    ),
    type = CallUiState.CallType.from(this.callType),
    duration = if (this.endTime != null && this.attendTime != null) Constants.getDuration(this.endTime - this.attendTime) else null,
    callIdList = groupedCallIds
)
