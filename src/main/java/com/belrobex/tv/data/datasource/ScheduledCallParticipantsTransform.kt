/*
 * Builds OngoingCallParticipants from participant rows, keeping each row's userId in order and
 * passing totalCount through.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.domain.entity.OngoingCallParticipants

/**
 * The count is not derived from the list, so two rows with a total of 10 give two ids and 10.
 */
val scheduledCallParticipantsTransform:
        suspend (List<MeetingParticipantsEntity>, Int) -> OngoingCallParticipants =
    { participants, totalCount ->
        OngoingCallParticipants(
            participants.map { it.userId },
            totalCount
        )
    }
