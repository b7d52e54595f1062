/*
 * Drives the app's device-code sign-in against a stub server, which each test instance starts from
 * the JSON stub data. The lazy `auth` waits for the common component and then registers a listener
 * that records every user code shown and every listing launch. Each test calls
 * `doAuthStartFunctions`, polls with `waitFor` (which pumps the main looper), and answers the code
 * through the server's approve endpoint. After each test, `signOut` runs before `server.stop()`,
 * because logging out needs the server to still know the session; the app singletons are dropped
 * after that.
 */
package com.belrobex.tv.authentication

import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.UiEventsListener
import com.belrobex.tv.dropAppSingletons
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI
import java.util.Collections

/** The sign-in service's answers to the accounts server beyond a plain approval, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class OAuthServiceTest {
    private val url = URI(serverUrl())
    /**
     * JUnit builds a new instance for each test, so each test gets a server with fresh stub state.
     */
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }
    /**
     * Listener callbacks append to these lists while `waitFor`'s polling reads them, so they are
     * synchronized wrappers.
     */
    private val codes = Collections.synchronizedList(mutableListOf<String>())
    private val listings = Collections.synchronizedList(mutableListOf<Boolean>())
    private val auth by lazy {
        // `runCatching` turns the failure of an uninitialised component into a retry every 50 ms,
        // until the application's start has built it.
        while (runCatching { CommonComponentProvider.commonComponent }.isFailure) Thread.sleep(50)
        CommonComponentProvider.commonComponent.getZAuthenticatorApi().apply {
            setUIEventsCallbacks(object : UiEventsListener {
                // The list's size is the number of codes the service has issued so far.
                override fun showDeviceId(deviceId: String, userCode: String, expiresIn: Long) { codes += userCode }
                override fun showLoginScreen() {}
                // In these tests, a sign-in from an approval reports true, and a start that
                // refreshes an existing token reports false.
                override fun launchTvListing(isAlreadyAuthenticated: Boolean) { listings += isAlreadyAuthenticated }
            })
        }
    }

    @After
    fun stop() {
        // This runs first because logging out talks to the still-running server.
        signOut()
        server.stop()
        dropAppSingletons()
    }

    /**
     * On timeout this returns without failing; the assertions after it decide. Each round idles
     * the main looper so posted callbacks run.
     */
    private fun waitFor(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
    }

    /**
     * The optional query passes options to the stub, such as `?deny=true`.
     */
    private fun approve(query: String = "") =
        OkHttpClient().newCall(Request.Builder().url("$url/oauth/v3/device/approve$query").post(ByteArray(0).toRequestBody()).build()).execute().close()

    @Test
    fun aDeniedCodeIsReplacedByANewOne() {
        auth.doAuthStartFunctions()
        waitFor(10_000) { codes.size == 1 }
        // The next poll sees the denial, and the service issues a fresh code.
        approve("?deny=true")
        // The service polls every ten seconds while the code is pending.
        waitFor(25_000) { codes.size == 2 }
        assertEquals(2, codes.size)
        assertNotEquals(codes[0], codes[1])
        assertTrue(!auth.isUserSignedIn())
    }

    @Test
    fun aPollThatFailsIsMadeAgainSoTheApprovalStillSignsIn() {
        auth.doAuthStartFunctions()
        waitFor(10_000) { codes.size == 1 }
        // The server can't be reached for the next poll, ten seconds on, and is back before the one after.
        server.offlineUntil = System.currentTimeMillis() + 12_000
        // This waits only until the offline window has passed.
        waitFor(13_000) { System.currentTimeMillis() > server.offlineUntil }
        approve()
        waitFor(25_000) { listings.isNotEmpty() }
        assertEquals(listOf(true), listings.toList())
        assertTrue(auth.isUserSignedIn())
    }

    @Test
    fun aStartAfterSignInRefreshesTheTokenOnceThenReusesIt() {
        auth.doAuthStartFunctions()
        waitFor(10_000) { codes.size == 1 }
        approve()
        // The token is waited for too, because it is set on the main thread after the listing
        // launch.
        waitFor(30_000) { listings.isNotEmpty() && auth.getIAMToken() != null }
        val signedIn = auth.getIAMToken()
        assertEquals(listOf(true), listings.toList())

        // No refresh has stamped the token yet, so the next start refreshes it ...
        auth.doAuthStartFunctions()
        waitFor(10_000) { listings.size == 2 }
        assertEquals(listOf(true, false), listings.toList())
        val refreshed = auth.getIAMToken()
        assertNotEquals(signedIn, refreshed)

        // ... and a start within the token's lifetime keeps it.
        auth.doAuthStartFunctions()
        // The 2 s wait is expected to run out: a start within the token's lifetime launches no
        // listing.
        waitFor(2_000) { listings.size == 3 }
        assertEquals(2, listings.size)
        assertEquals(refreshed, auth.getIAMToken())
    }
}
