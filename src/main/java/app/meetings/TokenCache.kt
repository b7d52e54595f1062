package app.meetings

/**
 * The SDK's token store, per user id: the call keys, access and refresh tokens and their expiry
 * times (null: none) that the conference join writes and the call state reads, and the settings of
 * the token refresh (its OAuth client, grant type and the call that refreshes).
 */
object TokenCache {
    @JvmField var sandbox: Boolean = false
    @JvmField val callKeys = HashMap<String, String>()
    @JvmField val accessTokens = HashMap<String, String>()
    /** The access tokens, under the name the call state reads them by. */
    @JvmField val entries: HashMap<String, String> = accessTokens
    @JvmField val refreshTokens = HashMap<String, String>()
    @JvmField val expiryTimes = HashMap<String, Long?>()
    @JvmField var clientId: String = ""
    @JvmField var clientSecret: String = ""
    @JvmField var redirectUri: String = ""
    @JvmField var grantType: String = ""
    @JvmField var refreshTokenApi: Function<*>? = null
}

/** Thrown when a token can't be read from or refreshed into [TokenCache]. */
class TokenCacheException(message: String?) : Exception(message)
