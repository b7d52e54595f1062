/*
 * Holds one incoming call's id, the caller's id and names, whether it is an audio call, a start
 * time kept as text, and a type.
 */
package com.belrobex.tv.domain.entity

data class IncomingCallData(
    val callId: String,
    val callerUserId: String,
    val callerName: String,
    val callerFullname: String,
    val isAudioCall: Boolean,
    val startTime: String,
    val type: String
)
