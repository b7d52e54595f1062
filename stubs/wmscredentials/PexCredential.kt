// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package wmscredentials

import java.util.Hashtable

/** What a connection registers with: a token of the user, and the scopes it asks for. */
open class PexCredential(@JvmField var token: String? = null) {
    var userId: String? = null
    var sessionId: String? = null
    val scopes = Hashtable<String, String>()

    /** How the server checks the token: "oauth" (an access token), "pex" (a session token), "rtcp" (a client access token). */
    open val kind: String get() = "pex"

    /** Called when the server refuses the token; the owner answers with WmsConnection.updateToken. */
    open fun onTokenExpired() {}
}

/** Registers with a meeting's client access token. */
class RtcpToken(clientAccessToken: String?) : PexCredential(clientAccessToken) {
    var name: String? = null
    override val kind: String get() = "rtcp"
}
