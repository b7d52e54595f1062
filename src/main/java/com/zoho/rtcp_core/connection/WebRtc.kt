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
        @Synchronized get() = factory ?: configureClient(PeerConnectionFactory.builder())
            .createPeerConnectionFactory()
            .also { factory = it }

    /** Sets up a factory builder the way this core's factory is made: codecs on the root EGL context. */
    fun configureClient(builder: PeerConnectionFactory.Builder): PeerConnectionFactory.Builder = builder
        .setVideoEncoderFactory(DefaultVideoEncoderFactory(rootEglBase.eglBaseContext, true, true))
        .setVideoDecoderFactory(DefaultVideoDecoderFactory(rootEglBase.eglBaseContext))

    @Synchronized
    fun dispose() {
        factory?.dispose()
        factory = null
        eglBase?.release()
        eglBase = null
    }
}
