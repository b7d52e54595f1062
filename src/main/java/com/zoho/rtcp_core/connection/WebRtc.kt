package com.zoho.rtcp_core.connection

import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

/**
 * Process-wide WebRTC objects of the RTC core: the EGL context that capturers and renderers share,
 * and the peer-connection factory whose codecs use it. Each is made on first use; dispose()
 * releases both, and the next use makes new ones.
 */
object WebRtc {
    private var eglBase: EglBase? = null
    private var factory: PeerConnectionFactory? = null

    val rootEglBase: EglBase
        @Synchronized get() = eglBase ?: EglBase.create().also { eglBase = it }

    val peerConnectionFactory: PeerConnectionFactory
        @Synchronized get() = factory ?: PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(rootEglBase.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(rootEglBase.eglBaseContext))
            .createPeerConnectionFactory()
            .also { factory = it }

    @Synchronized
    fun dispose() {
        factory?.dispose()
        factory = null
        eglBase?.release()
        eglBase = null
    }
}
