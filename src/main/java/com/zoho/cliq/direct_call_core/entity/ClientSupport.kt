package com.zoho.cliq.direct_call_core.entity

import d7.b_2

/**
 * All fourteen flags are required non-null Booleans with no defaults, so every construction must
 * supply each one; data class equality and copy cover every flag.
 */
data class ClientSupport(
    @b_2("reconnection_policy") val reconnectionPolicy : Boolean,
    @b_2("perfect_renegotiation") val perfectRenegotiation : Boolean,
    @b_2("multi_stream") val multiStream : Boolean,
    @b_2("initial_reconnection") val initialReconnection : Boolean,
    @b_2("adhoc_call_support") val adhocCallSupport : Boolean,
    @b_2("handoff_support") val handoffSupport : Boolean,
    @b_2("new_rtc_connection_support") val newRtcConnectionSupport : Boolean,
    @b_2("call_collision_handling") val callCollisionHandling : Boolean,
    @b_2("close_track_on_mute") val closeTrackOnMute : Boolean,
    @b_2("lyra_support") val lyraSupport: Boolean,
    @b_2("presentation_support") val presentationSupport: Boolean,
    @b_2("recording_support") val recordingSupport: Boolean,
    @b_2("whiteboard_support") val whiteboardSupport: Boolean,
    @b_2("encrypted") val encrypted: Boolean
)
