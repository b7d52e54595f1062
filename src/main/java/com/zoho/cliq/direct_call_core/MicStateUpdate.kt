package com.zoho.cliq.direct_call_core

/**
 * Applies mic mute updates to peer connection.
 */
internal fun CallRepository.applyMicState(newMicState: Boolean) {
    // Does nothing when no peer connection exists; this call does not keep the state for later.
    peerConnection?.updateMicMuteState(newMicState)
}
