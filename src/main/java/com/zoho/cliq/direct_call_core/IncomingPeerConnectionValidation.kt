/*
 * Checks that the peer connection model is present, returning the Result of
 * ValidationUtil.validateNotNull labelled "PeerConnectionModel"; the check runs on each
 * invocation, not at construction.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel

class IncomingPeerConnectionValidation (
    private val peerConnectionModel: BasePeerConnectionModel?
): () -> com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {

    override fun invoke(): com.zoho.cliq.direct_call_core.datasource.remote.Result<*> {
        return ValidationUtil.validateNotNull(peerConnectionModel, "PeerConnectionModel")
    }
}
