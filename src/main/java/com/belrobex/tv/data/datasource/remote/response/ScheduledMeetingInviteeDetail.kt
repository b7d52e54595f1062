/*
 * Wraps the invitee meeting details, which arrive under a single data field.
 */
package com.belrobex.tv.data.datasource.remote.response

data class ScheduledMeetingInviteeDetail(
        val data: ScheduledMeetingInviteeData
)
