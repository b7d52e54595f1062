/*
 * Callbacks the call core uses to end a call and report network quality.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.NetworkQuality

interface DirectCallCallback {
    fun endCall(reason: CallEndedReason)
    /**
     * The default body is empty, so overriding it is optional.
     */
    fun onNetworkQualityChanged(networkQuality: NetworkQuality) {}
}
