package app.meetings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A refreshed client token (users/{id}/updateclienttoken): the new access token, the refresh token
 * that comes with it and its lifetime. AuthTokenManager stores them.
 */
@Serializable
class TokenResponse(
    @SerialName("clientAccessToken") val accessToken: String,
    @SerialName("refreshToken") val idToken: String,
    val expiresIn: Long? = null,
)
