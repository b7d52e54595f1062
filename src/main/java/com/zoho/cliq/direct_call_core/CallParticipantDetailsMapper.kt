package com.zoho.cliq.direct_call_core

import app.call.model.CallParticipant
import com.zoho.cliq.direct_call_core.entity.CallParticipantDetail
import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.entity.toDomain
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel

/**
 * Maps call participants to detail entities, attaching video tracks the caller supplies.
 */
class CallParticipantDetailsMapper(
    private val pc:BasePeerConnectionModel
) {
    suspend operator fun invoke(list: List<CallParticipant>,selfVideoTrack :Video?, autoScaleVideo :Video?): List<CallParticipantDetail> {
        // The local user video is read from the peer connection on each call, so it reflects the
        // current track.
        return list.toDomain(
            pc.getLocalUserVideo(),
            selfVideoTrack,
            autoScaleVideo,

            )
    }
}
