/*
 * Applies a remote description of type Offer, built from label, to the downstream connection's
 * peer connection, with a SetRemote observer tied to client and scope; when the connection is null
 * nothing happens.
 */
package app.meetings

import app.webrtc2.SdpDescription
import app.webrtc2.SdpType
import kotlinx.coroutines.CoroutineScope
import jwt.PeerConnectionWrapper

class OfferSender2(
      val client:  DownStreamConnection,
     val label: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val obj = client.connection
        if (obj != null) {
            val remoteDescription = SdpDescription(SdpType.Offer, label)
            val setRemote = PeerConnectionWrapper.SetRemote(client, 20, scope)
            obj.setRemoteDescription(
                setRemote,
                remoteDescription
            )
        }
    }

}
