/*
 * Declares the callbacks through which a peer connection reports its state changes, ICE
 * candidates, data channels and removed receivers; onTrack comes in from TrackEventListener.
 */
package app.webrtc2

import app.channel.DataChannelHandler

/** What a peer connection reports to its owner, in this layer's types. */
interface PeerObserver : TrackEventListener {
    fun onSignalingChange(state: SignalState)
    fun onIceConnectionChange(state: IceConnectionChange)
    fun onStandardizedIceConnectionChange(state: IceConnectionChange)
    fun onIceGatheringChange(state: GatheringState)
    fun onConnectionChange(state: PeerConnectionChange)
    fun onIceCandidate(candidate: IceCandidateWrapper)
    fun onIceCandidatesRemoved(candidates: List<IceCandidateWrapper>)
    fun onDataChannel(channel: DataChannelHandler)
    fun onRemoveTrack(receiver: RtpReceiverHolder)
}
