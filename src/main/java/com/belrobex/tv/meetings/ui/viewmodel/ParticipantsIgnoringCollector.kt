/*
 * Collector that discards every role-to-member map it receives, for places where the flow must be
 * collected but no value is kept.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember

internal val ParticipantsIgnoringCollector =
    object : FlowCollector<Map<ParticipantRole, List<RTCPMeetingsMember>>> {
        override suspend fun emit(value: Map<ParticipantRole, List<RTCPMeetingsMember>>) {
            // ignore
        }
    }
