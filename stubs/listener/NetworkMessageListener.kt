// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package listener

import app.util2.TransportType
import java.util.Hashtable

/** Receives the messages the server pushes on a connection, by message type. */
abstract class NetworkMessageListener {
    /** A typed push; message is a Hashtable for JSON objects, else the value as sent. */
    abstract fun onMessage(messageType: Int?, message: Any?)

    /** A push addressed through the server's relay (operation, payload and the routing fields it carries). */
    open fun onZohoMessage(
        transportType: TransportType?, data: Any?, jid: String?, controlId: String?, node: String?, type: String?,
        context: Any?, filterId: String?, source: String?, fileName: String?, children: String?, fullContext: String?
    ) {}

    open fun onCrossProductMessage(transportType: TransportType?, message: Any?) {}

    /** An untyped application message. */
    open fun onCustomMessage(message: Any?) {}
    open fun onACSMessage(type: String?, data: Any?) {}
    /** A presence update (message types 250-253), as received. */
    open fun onPresenceChange(presence: Hashtable<*, *>?) {}
}
