/*
 * Pairs an SDP type with its session text; toString labels it SessionDescription.
 */
package app.webrtc2

data class SdpDescription(val type: SdpType, val sdp: String) {
    override fun toString(): String {
        return "SessionDescription(type=$type, sdp=$sdp)"
    }
}
