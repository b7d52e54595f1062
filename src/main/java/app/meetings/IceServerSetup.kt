/*
 * Builds one data-channel connection per entry of the server map. Each connection gets the
 * session's scope and the two callbacks. If it has no peer connection yet, a configuration is
 * built with the entry's value as its only URL, a data channel named "channel" is opened, an event
 * handler is attached, and two IO coroutines are started. Every connection's failure handler
 * captures the same local list and map, so all of them share that state.
 */
package app.meetings

import com.belrobex.tv.ui.compose.component.SwitchLambda
import helpers.ListHelpers
import helpers.PeerEventHandler
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.signaling.SignalingCoroutine

internal class IceServerSetup(
        private val iceServers: Map<String, String>,
        private val session: CallSession,
        private val onOffer: L9.a_2,
        private val onError: L9.a_2,
        private val onCandidate: (Any?) -> Unit
) {
    /**
     * The list and map exist only for this call and reach other code only through the failure
     * lambdas set below.
     */
    fun setup() {
        val arrayList = ArrayList<DataChannelConnection>()
        val map = HashMap<Any, Any>()
        for (entry in iceServers.entries) {
            val scope = session.scope
            val offerCallback = onOffer
            val errorCallback = onError
            val connection = DataChannelConnection(scope, offerCallback, errorCallback)
            val value = entry.value
            // Each connection is marked UNDEFINED, ready and not busy before any peer work starts.
            connection.currentSubCategory = ConnectionState.UNDEFINED
            connection.ready = true
            connection.busy = false
            // When the connection already holds a peer connection, the setup below is skipped and
            // only the failure handler is set.
            if (connection.peerConnection == null) {
                val bundlePolicy = q8.c_2.MaxCompat
                // The entry's value becomes the single URL of the one server entry put into the
                // configuration.
                val urls = ListHelpers.listOfOne(value)
                val servers = ArrayList<q8.k>()
                servers.add(q8.k(urls, "", ""))
                val semantics = app.webrtc2.E_2.UNIFIED_PLAN
                val configuration = app.webrtc.D_2(servers, null, 54)
                // The also block stores the new object as peerConnection before the channel is
                // created from it, so the null check below finds it.
                connection.dataChannel =
                        G7.q_2.h(G7.q_2(configuration).also { connection.peerConnection = it }, "channel", 126)
                val peerConnection = connection.peerConnection
                if (peerConnection != null) {
                    peerConnection.b_3 = PeerEventHandler(connection, 21, offerCallback)
                }
                val io = Dispatchers.IO
                scope.launch(
                        io,
                        block =
                                SignalingCoroutine(
                                        connection,
                                        null,
                                        7
                                )
                )
                // Any earlier receive job is cancelled before the new one is stored, so
                // receiveChannel tracks only the latest task.
                val job = connection.receiveChannel
                job?.cancel(null)
                connection.receiveChannel =
                        scope.launch(
                                io,
                                block =
                                        ChannelReceiveTask(
                                                connection,
                                                null,
                                                0
                                        )
                        )
            }
            val candidateCallback = onCandidate
            // The failure handler is set before the connection is added, and it captures the list
            // the connection then joins.
            connection.onFailure = SwitchLambda(map, entry, iceServers, candidateCallback, arrayList, 4)
            arrayList.add(connection)
        }
    }
}
