/*
 * Eight Boolean switches and one Long threshold, held together as an immutable data class.
 */
package com.zoho.cliq.direct_call_core.entity

data class FeatureConfig(
    val isNewRtcConnectionFlowEnabled: Boolean,
    val isSDPCompressionEnabled: Boolean,
    val isClientLevelForceTurnEnabled: Boolean,
    val isAddUserFeatureSupported: Boolean,
    val isHandOffFeatureSupported: Boolean,
    val isE2EEEnabled: Boolean,
    val isWebrtcZeroAudioLevelLoggingEnabled: Boolean,
    val isWebRTCFailForcedReconnectionEnabled: Boolean,
    val webRTCFailForcedReconnectionThreshold: Long
)
