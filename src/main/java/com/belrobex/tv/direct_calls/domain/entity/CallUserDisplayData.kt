/*
 * Holds display data for one call participant. Only `userId` is required, and a new instance
 * starts with mic and video muted, no video, an empty name, and no screen share.
 */
package com.belrobex.tv.direct_calls.domain.entity

import com.zoho.cliq.direct_call_core.entity.Video

data class CallUserDisplayData(
    val isMicMuted:Boolean = true,
    val isVideoMuted:Boolean = true,
    val video : Video? = null,
    val userName : String = "",
    val userDescription: String? = null,
    val userId : String,
    val isScreenSharing:Boolean = false,
    val screenShareVideo: Video? = null,
    val isLocalUser: Boolean = false,
)
