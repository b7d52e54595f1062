// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package wmsmessage

/** A request sent on a connection's transport (the tree's request layer). */
typealias WmsMessage = app.messaging.NamedRequest

/** The address part of a relayed message's target. */
class WmsAddress {
    var key: String? = null

    override fun toString(): String = key ?: ""
}

class WmsConnectionException(message: String?) : Exception(message)
