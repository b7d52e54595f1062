/*
 * Holds a call in progress; all fields are fixed except participantsData, which defaults to null
 * and can be set later.
 */
package com.belrobex.tv.domain.entity

data class OngoingCall(
     val nrsId: String?,
     val startTime: Long,
     val type: MeetingType,
     val title: String?,
     val chatId: String?,
     val chatTitle: String?,
     val isRecording: Boolean,
     val hostId: String?,
     val hostName: String?,
     val recurringIndex: Int?,
    var participantsData: OngoingCallParticipants? = null,
)
