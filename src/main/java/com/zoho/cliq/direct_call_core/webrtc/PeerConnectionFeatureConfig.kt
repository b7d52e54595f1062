/*
 * Holds feature flags and a threshold given to peer connection initialization; only
 * isForceTurnEnabled is mutable, defaulting to false.
 */
package com.zoho.cliq.direct_call_core.webrtc

data class PeerConnectionFeatureConfig(
    val isNewRtcConnectionFlowEnabled: Boolean,

    val isWebrtcZeroAudioLevelLoggingEnabled: Boolean,

    val isWebRTCFailForcedReconnectionEnabled: Boolean,

    val webRTCFailForcedReconnectionThreshold: Long,

    var isForceTurnEnabled: Boolean = false,
)
