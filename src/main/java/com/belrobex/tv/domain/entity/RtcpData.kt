package com.belrobex.tv.domain.entity

/**
 * Entity representing RTCP meeting data
 */
data class RtcpData(
    val meetingId: String,
    val clientOtp: String,
    val callKey: String,
    val rtcpUserId: String,
    val brand: BrandingData?
)
