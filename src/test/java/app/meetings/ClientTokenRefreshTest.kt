package app.meetings

import android.Manifest
import app.meeting.model.RTCPMeetingsConfigurations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI

/** The meetings SDK's client token: once expired, the call state refreshes it from the server into the one token store. */
@RunWith(RobolectricTestRunner::class)
class ClientTokenRefreshTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() = server.stop()

    @Test
    fun expiredClientTokenIsRefreshedIntoTheStoreTheCallStateReads() = runBlocking {
        // A normal permission, granted on install as a device would.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val client = MeetingsClient("BelrobexTv", "com.belrobex.tv")
        client.state.callInfo = RTCPMeetingsConfigurations("1001", "Ada Lovelace", null, null, null, false, false)
        // The tokens as the conference join stores them, the client token since expired.
        val issued = server.state.issueAccessToken("1001")
        AuthTokenManager.callKeys["1001"] = "callkey"
        AuthTokenManager.accessTokens["1001"] = issued
        AuthTokenManager.refreshTokens["1001"] = issued
        AuthTokenManager.expiryTimes["1001"] = System.currentTimeMillis() - 1
        AuthTokenManager.clientId = ""
        AuthTokenManager.clientSecret = ""
        AuthTokenManager.redirectUri = ""
        AuthTokenManager.grantType = "refresh_token"
        AuthTokenManager.refreshTokenApi = client::getRefreshToken

        val token = withContext(Dispatchers.IO) { client.state.userName }
        assertNotEquals(issued, token)
        assertEquals("1001", server.state.userForToken(token)?.id)
    }
}
