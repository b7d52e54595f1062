/*
 * Each peer callback is turned into a coroutine task on the owning connection's own scope, on
 * Dispatchers.IO, so the callback returns at once and its work runs later. [kind] picks both the
 * scope and the numeric label each task starts from. ICE candidates, gathering changes and
 * downstream tracks become ConnectionEventContinuation tasks. ICE and peer connection changes
 * become SignalingCoroutine tasks. The remaining callbacks do nothing.
 */
@file:Suppress("UNCHECKED_CAST")

package app.meetings

import app.channel.DataChannelHandler
import app.messaging.ChatPacket
import app.signaling.SignalingCoroutine
import app.webrtc2.GatheringState
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.IceConnectionChange
import app.webrtc2.PeerConnectionChange
import app.webrtc2.PeerObserver
import app.webrtc2.RtpReceiverHolder
import app.webrtc2.SignalState
import app.webrtc2.TrackEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * What a connection's peer reports, handed on to the connection's tasks. [kind] 20 serves a
 * [DownStreamConnection], 21 a [DataChannelConnection], 22 an [UpStreamConnection], whose
 * connection changes go to its own [onChange]; [wmsConnected] is the connection's own check of the
 * socket.
 */
class ConnectionStore(val connection: Any, val kind: Int, val wmsConnected: () -> Any?, val onChange: ((PeerConnectionChange) -> Unit)? = null) : PeerObserver {

    /**
     * The getter runs on every launch, so it always reads the connection's current scope. Any kind
     * other than 20 or 22 is cast to DataChannelConnection, and a connection of another type
     * throws ClassCastException here.
     */
    private val scope: CoroutineScope
        get() = when (kind) {
            20 -> (connection as DownStreamConnection).coroutineScope
            22 -> (connection as UpStreamConnection).scope
            else -> (connection as DataChannelConnection).scope
        }

    /**
     * [label] selects the step the ConnectionEventContinuation runs, and [value] is the payload
     * handed to that step.
     */
    private fun launchEvent(label: Int, value: Any?) {
        scope.launch(Dispatchers.IO, block = ConnectionEventContinuation(connection, value, null, label) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * A candidate from a downstream connection starts at label 2, from an upstream one at 9, and
     * from any other kind at 10.
     */
    override fun onIceCandidate(candidate: IceCandidateWrapper) = launchEvent(when (kind) { 20 -> 2; 22 -> 9; else -> 10 }, candidate)

    override fun onIceGatheringChange(state: GatheringState) = launchEvent(when (kind) { 20 -> 13; 22 -> 1; else -> 5 }, state)

    override fun onIceConnectionChange(state: IceConnectionChange) {
        // The change is passed to SignalingCoroutine with label 19 for downstream, 21 for upstream
        // and 2 otherwise.
        scope.launch(Dispatchers.IO) { SignalingCoroutine(connection, state, null, when (kind) { 20 -> 19; 22 -> 21; else -> 2 }).invoke(this) }
    }

    override fun onConnectionChange(state: PeerConnectionChange) {
        // When [onChange] is set, the state goes only to it and no SignalingCoroutine is launched.
        onChange?.let { return it(state) }
        // Kinds 21 and 22 both use label 4 here; kind 22 reaches this line only when no [onChange]
        // was given.
        scope.launch(Dispatchers.IO) { SignalingCoroutine(connection, state, null, if (kind == 20) 20 else 4).invoke(this) }
    }

    /** A downstream track: audio is queued by the event task, video gets its sink. */
    override fun onTrack(event: TrackEvent) {
        // Upstream and data-channel connections ignore tracks.
        if (kind != 20) return
        val downStream = connection as DownStreamConnection
        // The packet carries the event's streams as key and the whole event as value.
        val packet = ChatPacket(4, false)
        packet.key = event.streams
        packet.value = event
        launchEvent(4, packet)
        // The video sink setup is a separate coroutine, so it runs in no fixed order relative to
        // the label-4 task.
        scope.launch(Dispatchers.IO) { downstreamVideo(event, downStream) }
    }

    override fun onSignalingChange(state: SignalState) {
    }

    override fun onStandardizedIceConnectionChange(state: IceConnectionChange) {
    }

    override fun onIceCandidatesRemoved(candidates: List<IceCandidateWrapper>) {
    }

    override fun onDataChannel(channel: DataChannelHandler) {
    }

    override fun onRemoveTrack(receiver: RtpReceiverHolder) {
    }
}
