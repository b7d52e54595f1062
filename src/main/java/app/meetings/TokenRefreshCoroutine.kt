package app.meetings

/**
 * Token-refresh dispatcher — looks up the refresh token and the public token
 * stored for the user in [AuthTokenManager] and calls
 * [AuthTokenManager.refreshAccessToken] with them.
 */
internal class TokenRefreshCoroutine(
    private val userId: String?,
) {
    suspend fun run() {
        // This lookup uses the nullable id, so a missing refresh token is reported before a
        // missing user id.
        val refreshToken = AuthTokenManager.refreshTokens[userId]
            ?: throw RtcSignalingException("Refresh token is null! Check whether you called set() function.", null)
        val userIdNotNull = userId ?: throw RtcSignalingException("User id is missing!", null)
        // A missing public token falls back to an empty string and does not raise an error.
        val publicToken = AuthTokenManager.tokenCache[userIdNotNull] ?: ""
        AuthTokenManager.refreshAccessToken(userIdNotNull, refreshToken, publicToken)
    }
}
