package app.meetings

import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * All four maps are keyed by the access token given to refreshAccessToken, not by the newly issued
 * one.
 */
object AuthTokenManager {

    // When set, authTokens stores the access token instead of the id token.
    var useAccessToken: Boolean = false
    /**
     * These must be set before the first refresh, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clientId: String
    lateinit var clientSecret: String
    lateinit var redirectUri: String
    lateinit var grantType: String
    lateinit var refreshTokenAPI: RefreshTokenApi
    val accessTokens: HashMap<String, Any> = hashMapOf()
    /** The access tokens under the name the call state reads them by (CallStateHolder). */
    @JvmField val entries: HashMap<String, Any> = accessTokens
    val authTokens: HashMap<String, Any> = hashMapOf()
    @JvmField
    val expiryTimes: HashMap<String, Long?> = hashMapOf()
    val tokenDetails: HashMap<String, Any?> = hashMapOf()
    // Per user: the refresh token and the public token that a refresh sends with it
    // (TokenRefreshCoroutine reads them).
    val refreshTokens: HashMap<String, String> = hashMapOf()
    val tokenCache: HashMap<String, String> = hashMapOf()
    /** The public tokens under the name the join writes them by (the user's call key). */
    val callKeys: HashMap<String, String> get() = tokenCache
    val mutex: Mutex = Mutex()

    /** The access-token flag and the refresh API under the names the join sets them by. */
    var sandbox: Boolean by this::useAccessToken
    var refreshTokenApi: RefreshTokenApi by this::refreshTokenAPI

    /**
     * A suspend function that refreshes the access token.
     */
    @JvmStatic
    suspend fun refreshAccessToken(
        accessToken: String,
        refreshToken: String,
        userId: String,
    ) {
        // The lock makes refreshes run one at a time, so the plain HashMaps are not written from
        // two calls at once.
        mutex.withLock {
            val responseValue = refreshTokenAPI(
                accessToken,
                refreshToken,
                userId,
                clientId,
                clientSecret,
                redirectUri,
                grantType
            )
            if (responseValue.isSuccess) {
                val response = responseValue.data as TokenResponse
                accessTokens[accessToken] = response.accessToken
                if (useAccessToken) {
                    authTokens[accessToken] = response.accessToken
                } else {
                    authTokens[accessToken] = response.idToken
                }
                val expiresIn = response.expiresIn
                // A null expiresIn leaves any earlier expiry for this key unchanged.
                if (expiresIn != null) {
                    expiryTimes[accessToken] =
                        expiresIn.toLong() + System.currentTimeMillis()
                }
            } else {
                // A failed refresh changes no map. withLock releases the mutex as the exception
                // leaves.
                val error = responseValue.error!!
                throw RtcSignalingException(error.message, error.cause)
            }
        }


    }

    fun reportError(s: String) {
        // Blocks the calling thread until logging finishes.
        runBlocking(Dispatchers.IO) {
            logError(s)
        }
    }

    private suspend fun logError(s: String) {
    }
}

/**
 * The refresh of a user's client token, given (accessToken, refreshToken, userId, clientId,
 * clientSecret, redirectUri, grantType): the join hands in MeetingsClient.getRefreshToken.
 */
typealias RefreshTokenApi = suspend (String, String, String, String, String, String, String) -> RTCPMeetingsClientResult<Any?>
