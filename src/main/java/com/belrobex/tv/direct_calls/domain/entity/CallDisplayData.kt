/*
 * Holds the display state of a direct call. Every field defaults to null, so an instance can carry
 * only the values that are currently known.
 */
package com.belrobex.tv.direct_calls.domain.entity

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType

data class CallDisplayData(
    val callState: AVCallState? = null,
    val callType: CallType? = null,
    val isMicMuted:Boolean? = null,
    val isVideoMuted:Boolean? = null,
    val remoteUserId:String? = null,
    val remoteUserName:String? = null
)
