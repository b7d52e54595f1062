package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.remote.response.JoinResponse
import com.belrobex.tv.domain.entity.RtcpData

/**
 * The meetingId is the one passed in; branding stays null when the response has no brand.
 */
internal fun JoinResponse.toMeetingsEntity(meetingId: String) = RtcpData(
    meetingId = meetingId,
    clientOtp = this.otp,
    callKey = this.rtcp_session_id,
    rtcpUserId = this.user.id,
    brand = this.brand?.toDomainEntity()
)
