// Stand-in for the maker's messaging-socket (WMS) SDK, written from the app's calls; not the maker's code.
package builder

import wmscredentials.PexCredential

/** Registers with the user's OAuth access token; onTokenExpired runs when the server refuses it. */
class ConnectionBuilder(token: String?, private val onTokenExpired: ((ConnectionBuilder) -> Unit)?) : PexCredential(token) {
    override val kind: String get() = "oauth"

    override fun onTokenExpired() {
        onTokenExpired?.invoke(this)
    }

    companion object {
        @JvmStatic
        fun create(token: String?, onTokenExpired: (ConnectionBuilder) -> Unit) = ConnectionBuilder(token, onTokenExpired)
    }
}
