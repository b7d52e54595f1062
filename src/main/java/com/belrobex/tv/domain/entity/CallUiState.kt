/*
 * Display model for a call-log row that can stand for several calls, counted in
 * continuousCallCount and listed in groupedCallIds. The nested enums turn raw status and type
 * strings into fixed values.
 */
package com.belrobex.tv.domain.entity

data class CallUiState(
    val callId: String,
    val continuousCallCount: Int,
    val startTime: Long,
    val callGroupEndTime: Long,
    val callGroupType: CallGroupType,
    val userName: String,
    val userId: String,
    val callStatus: CallStatus,
    val callType: CallType,
    val callDuration: String?,
    val groupedCallIds: List<String>
) {
    enum class CallStatus {
        IncomingCancelled,
        IncomingMissed,
        IncomingDeclined,
        Incoming,
        OutgoingCancelled,
        OutgoingMissed,
        OutgoingDeclined,
        Outgoing;

        companion object {
            // A call placed by the user itself counts as outgoing
            fun from(status: String?, callerId: String, userId: String?): CallStatus {
                // userId is nullable while callerId is not, so a null userId never matches and
                // every status maps to an Incoming value.
                return if (callerId == userId) {
                    // "missed_on_busy" folds into the same value as "missed", and a null or
                    // unknown status falls back to plain Outgoing, like "end".
                    when (status) {
                        "missed" -> OutgoingMissed
                        "missed_on_busy" -> OutgoingMissed
                        "canceled" -> OutgoingCancelled
                        "end" -> Outgoing
                        "declined" -> OutgoingDeclined
                        else -> Outgoing
                    }
                } else {
                    when (status) {
                        "missed" -> IncomingMissed
                        "missed_on_busy" -> IncomingMissed
                        "canceled" -> IncomingCancelled
                        "end" -> Incoming
                        "declined" -> IncomingDeclined
                        else -> Incoming
                    }
                }
            }
        }
    }

    enum class CallType {
        Audio,
        Video;

        companion object {
            /**
             * Only the exact string "video" gives Video; null, "VIDEO" or any other value gives
             * Audio.
             */
            fun from(s: String?): CallType {
                return when(s) {
                    "video" -> Video
                    else -> Audio
                }
            }
        }
    }
    /**
     * key holds the lowercase string for each group filter.
     */
    enum class CallGroupType(val key: String) {
        ALL("all"),
        MISSED("missed"),
    }
}
