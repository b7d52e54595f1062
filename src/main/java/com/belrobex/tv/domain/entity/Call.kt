/*
 * Record of one call; start time is required, while end time, status, attend time, both party
 * details and contact name may be null.
 */
package com.belrobex.tv.domain.entity

data class Call(
    val callId: String,
    val userId: String,
    val callType: String,
    val startTime: Long,
    val endTime: Long?,
    val status: String?,
    val attendTime: Long?,
    val callerDetail: ParticipantDetails?,
    val calleeDetail: ParticipantDetails?,
    val contactBelrobexContactName: String?
) {
    /**
     * Either party's id and name, each nullable.
     */
    data class ParticipantDetails(
        val id: String?,
        val name: String?
    )
}
