package com.belrobex.tv.authentication

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.authentication.listeners.AuthListener
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.authentication.listeners.UiEventsListener
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The app's device-code sign-in against the running stub server, as BelrobexTvApplication wires it. */
@RunWith(RobolectricTestRunner::class)
class SignInServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        signOut()
        server.stop()
        dropAppSingletons()
    }

    @Test
    fun signsInWithTheDeviceCodeOnceApproved() = runBlocking {
        // The application's onCreate builds the common component and the repository off the main thread.
        while (runCatching { CommonComponentProvider.commonComponent }.isFailure) Thread.sleep(50)
        val auth = CommonComponentProvider.commonComponent.getZAuthenticatorApi()
        val code = CountDownLatch(1)
        auth.setUIEventsCallbacks(object : UiEventsListener {
            override fun showDeviceId(deviceId: String, userCode: String, expiresIn: Long) = code.countDown()
            override fun showLoginScreen() {}
            override fun launchTvListing(isAlreadyAuthenticated: Boolean) {}
        })
        auth.doAuthStartFunctions()
        val shown = System.currentTimeMillis() + 10_000
        while (code.count > 0 && System.currentTimeMillis() < shown) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        assertEquals(0L, code.count)
        OkHttpClient().newCall(Request.Builder().url("$url/oauth/v3/device/approve").post(ByteArray(0).toRequestBody()).build()).execute().close()
        val deadline = System.currentTimeMillis() + 30_000
        while (!auth.isUserSignedIn() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(200) }
        assertTrue(auth.isUserSignedIn())
    }
}

/**
 * Device-code sign-in for the other server tests: the code is approved from the user's other device as soon as it
 * shows, as the stub server's first user; done once the profile is read.
 */
fun signIn(url: URI): ZAuthenticatorApi {
    // The application's onCreate builds the common component and the repository off the main thread.
    while (runCatching { CommonComponentProvider.commonComponent }.isFailure) Thread.sleep(50)
    val auth = CommonComponentProvider.commonComponent.getZAuthenticatorApi()
    auth.setUIEventsCallbacks(object : UiEventsListener {
        override fun showDeviceId(deviceId: String, userCode: String, expiresIn: Long) = OkHttpClient()
            .newCall(Request.Builder().url("$url/oauth/v3/device/approve").post(ByteArray(0).toRequestBody()).build()).execute().close()
        override fun showLoginScreen() {}
        override fun launchTvListing(isAlreadyAuthenticated: Boolean) {}
    })
    auth.doAuthStartFunctions()
    val deadline = System.currentTimeMillis() + 30_000
    while (auth.getZUID() == null && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
    assertEquals("1001", auth.getZUID())
    return auth
}

/**
 * Signs out as the accounts page does, while the test's server still knows the session: the app's sign-in lives
 * as long as the JVM, so the next test starts signed out.
 */
fun signOut() {
    val auth = CommonComponentProvider.commonComponent.getZAuthenticatorApi()
    if (!auth.isUserSignedIn()) return
    // The access token is set on the main thread once the sign-in is approved.
    while (auth.getIAMToken() == null) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
    val out = CountDownLatch(1)
    auth.performLogout(object : AuthListener {
        override fun success() = out.countDown()
        override fun failed() {}
        override fun initiated() {}
    })
    out.await(10, TimeUnit.SECONDS)
}

/** Runs the main looper until [done] holds or [ms] have passed; says whether it holds then. */
fun until(ms: Long, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) }
    return done()
}

/** The texts under [view], laid out as the device's last frame drew it (Compose fills its lists as it lays out). */
fun texts(view: View): List<String> = (view as? ViewRootForTest)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(false)
    ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
