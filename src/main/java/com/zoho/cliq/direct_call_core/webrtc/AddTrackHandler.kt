/*
 * Handles a remote track arriving on the peer connection. For each stream carrying a video track,
 * it routes the track to the camera slot or the screen-share slot of the shared
 * PeerConnectionModel, based on whether the stream id equals model.remoteScreenStreamId. Either
 * way it creates a fresh ProxyVideoSink, stores the track, attaches the sink, wraps the track,
 * sink and model.eglBase in a Video, and emits it on the matching flow. Tracks that are not video
 * are only logged.
 */
package com.zoho.cliq.direct_call_core.webrtc


import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink

import org.webrtc.MediaStream
import org.webrtc.RtpReceiver
import org.webrtc.VideoTrack

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.handleAddTrack(
    rtpReceiver: RtpReceiver?,
    mediaStreams: Array<out MediaStream>?,
    model: PeerConnectionModel
) {
    callLogD("onAddTrack ${rtpReceiver?.let {
        it
    }} ${mediaStreams?.let { it }}")

    val track = rtpReceiver?.track()
    callLogD("onAddTrack - track type: ${track?.javaClass?.simpleName}, track: $track")

    // If mediaStreams is null or empty, nothing is stored or emitted, even for a video track. A
    // track listed in two streams is handled once per stream, and each pass replaces the sink
    // stored by the previous pass.
    mediaStreams?.let {
        for (mediaStream in it) {
            callLogD(this, "onAddTrack - processing stream: ${mediaStream.id}")

            // The split uses the stream id only. If remoteScreenStreamId is unset or differs, a
            // screen-share track falls into this camera branch.
            if (track is VideoTrack && model.remoteScreenStreamId!=mediaStream.id) {
                callLogD("onAddTrack - Adding remote video track")
                model.remoteProxyVideoSink = ProxyVideoSink()
                model.remoteVideoTrack = track as VideoTrack
                model.remoteVideoTrack?.addSink(model.remoteProxyVideoSink)
                // This is null when eglBase is null, and that null is still emitted. Collectors of
                // _remoteVideo must therefore accept a null Video.
                val remoteVideo =
                    model.remoteProxyVideoSink?.let {
                        model.remoteVideoTrack?.let { it1 ->
                            model.eglBase?.let { it2 ->
                                callLogD("onAddTrack - Creating Video object with EGL: $it2")
                                Video(
                                    it1,
                                    it,
                                    it2
                                )
                            }
                        }
                    }
                callLogD("onAddTrack - Emitting remote video: $remoteVideo")
                model._remoteVideo.emit(remoteVideo)
            }else if(track is VideoTrack && model.remoteScreenStreamId==mediaStream.id){
                model.remoteScreenShareProxyVideoSink = ProxyVideoSink()
                model.remoteScreenShareTrack = track as VideoTrack
                model.remoteScreenShareTrack?.addSink(model.remoteScreenShareProxyVideoSink)
                val remoteScreenVideo =
                    model.remoteScreenShareProxyVideoSink?.let {
                        model.remoteScreenShareTrack?.let { it1 ->
                            model.eglBase?.let { it2 ->
                                Video(
                                    it1,
                                    it,
                                    it2
                                )
                            }
                        }
                    }
                model._remoteScreenShareVideo.emit(remoteScreenVideo)
                callLogD(" onAddTrack  screenTrack")
            }
        }
    }
}
