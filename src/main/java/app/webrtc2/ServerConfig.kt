package app.webrtc2

import org.webrtc.PeerConnection

/** A TURN or STUN server with its urls and credentials, as the library takes it. */
class ServerConfig(urls: List<String>, username: String, password: String) {
    val server: PeerConnection.IceServer = PeerConnection.IceServer.builder(urls)
        .setUsername(username)
        .setPassword(password)
        .createIceServer()
}
