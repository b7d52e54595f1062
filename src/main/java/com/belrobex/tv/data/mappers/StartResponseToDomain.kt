/*
 * Builds the domain RTCP data for a started meeting. It pairs the caller's meeting id with the
 * response's OTP, RTSP session id (used as the call key), user id and optional brand.
 */
package com.belrobex.tv.data.mappers

import com.belrobex.tv.data.datasource.remote.response.StartMeetingResponse
import com.belrobex.tv.domain.entity.RtcpData

fun StartMeetingResponse.toMeetingsEntity(meetingId:String): RtcpData {
    return RtcpData(
        meetingId = meetingId,
        clientOtp = this.otp,
        callKey = this.rtspSessionId,
        rtcpUserId = this.user.id,
        brand = this.brand?.toDomainEntity()
    )
}
