/*
 * Builds an OngoingCallParticipants value by keeping only each participant entity's userId, in
 * list order, and passing the given integer i through unchanged.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.domain.entity.OngoingCallParticipants

internal class OngoingCallParticipantsLambda {
    operator fun invoke(
        participants: List<MeetingParticipantsEntity>,
        i: Int,
    ): OngoingCallParticipants {
        return OngoingCallParticipants(
            participants.map { it.userId },
            i
        )
    }
}
