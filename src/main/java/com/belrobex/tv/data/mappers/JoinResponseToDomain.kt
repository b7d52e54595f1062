package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.remote.response.JoinResponse
import com.belrobex.tv.domain.entity.RtcpData

/**
 * The id is the meetingId passed in; branding stays null when the response has no brand.
 */
internal fun JoinResponse.toMeetingsEntity(meetingId: String) = RtcpData(
    id = meetingId,
    rtcpOtp = this.otp,
    rtcpSessionId = this.rtcp_session_id,
    loginUserId = this.user.id,
    rtcpBrandingData = this.brand?.toDomainEntity()
)
