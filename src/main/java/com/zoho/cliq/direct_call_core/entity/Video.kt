/*
 * Bundles a WebRTC video track with its proxy sink and optional EGL context; mirrorVideo defaults
 * to false and can be changed later.
 */
package com.zoho.cliq.direct_call_core.entity

import com.zoho.cliq.direct_call_core.util.ProxyVideoSink

import org.webrtc.EglBase
import org.webrtc.VideoTrack

data class Video(val videoTrack: VideoTrack,
                 val proxyVideoSink: ProxyVideoSink,
                 val eglBase: EglBase?,
                 var mirrorVideo: Boolean = false)
