package app.channel

import app.webrtc2.SessionListener
import org.webrtc.DataChannel

/** A data channel of a peer connection and the listener its received packets go to. */
class DataChannelHandler(val channel: DataChannel) {
    var listener: SessionListener? = null

    fun registerObserver(observer: DataChannel.Observer) {
        channel.registerObserver(observer)
    }
}
