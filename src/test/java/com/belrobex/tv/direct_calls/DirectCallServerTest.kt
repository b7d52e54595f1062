package com.belrobex.tv.direct_calls

import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.belrobex.tv.R
import com.belrobex.tv.authentication.signIn
import com.belrobex.tv.authentication.signOut
import com.belrobex.tv.dropAppSingletons
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.belrobex.tv.ui.activity.BelrobexTvActivity
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.zoho.cliq.direct_call_core.CallRepository
import com.zoho.cliq.direct_call_core.entity.AVCallState
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.StubState
import server.serverUrl
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit

/** Direct calls of the signed-in user (1001) through the call screen, against the stub server playing the other side. */
@RunWith(RobolectricTestRunner::class)
class DirectCallServerTest {
    private val url = URI(serverUrl())
    private val server = StubServer(StubState.load(File("stubs/server/stub-data.json"))).apply { start(url.host, url.port) }

    @After
    fun stop() {
        signOut()
        BelrobexWebSocketConnectionHandler.disconnectWMS()
        server.stop()
        dropAppSingletons()
    }

    private fun until(ms: Long, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        return done()
    }

    private fun post(path: String) = OkHttpClient().newCall(Request.Builder().url("$url$path").post(ByteArray(0).toRequestBody()).build()).execute().use { it.body!!.string() }

    /** Signs in with the device code, approved at once, and waits for the call SDK that the sign-in sets up. */
    private fun signIn() {
        val before = runCatching { CallRepository.instance("1001") }.getOrNull()
        signIn(url)
        assertTrue(until(30_000) { runCatching { CallRepository.instance("1001") }.getOrNull().let { it != null && it !== before } })
    }

    /**
     * Opens the call screen as the contact and incoming-call cards do, on a device with a camera, hangs up once connected
     * and waits for the call to end; returns the states the screen showed.
     */
    private fun callScreen(intent: Intent, hangUp: (ActivityController<DirectCallUiActivity>) -> Unit): List<AVCallState?> {
        val screen = Robolectric.buildActivity(DirectCallUiActivity::class.java, intent).create()
        val model = ViewModelProvider(screen.get())[DirectCallsViewModel::class.java]
        // The screen places or takes the call once it knows a source is present.
        assertTrue(until(10_000) { model.isCameraAvailable.value })
        screen.start().postCreate(null).resume().visible()
        val states = mutableListOf<AVCallState?>()
        until(30_000) { model.callDisplayData.value.callState.also { if (states.lastOrNull() != it) states += it } == AVCallState.CONNECTED }
        hangUp(screen)
        assertTrue(until(10_000) { server.state.calls.values.all { it.end != null } })
        return states
    }

    @Test
    fun callsAContactAndAnswersAContactsCall() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val outgoing = Intent(app, DirectCallUiActivity::class.java).putExtra("remote_user_id", "1002").putExtra("remote_user_name", "Grace Hopper")
        // The server plays the callee: it rings, then answers the offer. Leaving the screen hangs up. The screen's short
        // ringing state may pass between two of its frames on a loaded machine; the server's call rang before it was answered.
        assertTrue(AVCallState.CONNECTED in callScreen(outgoing) { it.pause().stop() })
        assertEquals(listOf("CALL_RECEIVED", "CALL_ANSWERED", "CALL_END"), server.state.calls.values.first().events.map { it["action"] })

        // The server delivers a contact's call over the messaging socket; Accept on the home screen's incoming-call card,
        // with the device's permission dialog answered Allow, answers it once and opens the call screen, which connects.
        val home = Robolectric.buildActivity(BelrobexTvActivity::class.java).setup().get()
        assertTrue(until(30_000) { "1001" in server.messaging.connectedUsers() })
        post("/_stub/calls?from=1003&to=1001&type=audio")
        assertTrue(until(15_000) { ShadowDialog.getLatestDialog()?.let { click(it.window!!.decorView, "Accept") } == true })
        assertEquals("1003", DirectCallWrapper.currentIncomingCallDataForUI!!.callerUserId)
        val callId = DirectCallWrapper.currentIncomingCallDataForUI!!.callId
        // The device's permission dialog is answered Allow at once, before the screen's next frame.
        val main = shadowOf(Looper.getMainLooper())
        while (shadowOf(home).lastRequestedPermission == null) if (main.nextScheduledTaskTime.isZero) Thread.sleep(10) else main.runOneTask()
        shadowOf(home).lastRequestedPermission.let { shadowOf(app).grantPermissions(*it.requestedPermissions)
            home.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size)) }
        var answered: Intent? = null
        assertTrue(until(15_000) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DirectCallUiActivity::class.java.name }?.let { answered = it }; answered != null })
        // The mic's toggle shows its chip, which goes 3 s later. Leaving the call screen hangs up: the server hears the end
        // and gets the call's log.
        assertTrue(AVCallState.CONNECTED in callScreen(answered!!) {
            val model = ViewModelProvider(it.get())[DirectCallsViewModel::class.java]
            // The device's mic as the screen's scan of its inputs finds one (Robolectric's builder makes only outputs).
            model.isMicAvailable.value = true
            // The toggle shows the chip only over a mic known to be on, which the call's participants tell.
            assertTrue(until(5_000) { model.callDisplayData.value.isMicMuted == false })
            model.updateMicState(it.get())
            // The screen shows the chip once the main thread has taken the alert, which starts its 3 s.
            assertTrue(until(5_000) { shows(it.get().window.decorView, it.get().getString(R.string.call_screen_muted_mic_alert_message)) })
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            assertEquals(null, model.alert.value)
            it.pause().stop()
        })
        assertTrue(until(10_000) { server.state.uploads.any { it.first.endsWith(callId) } })
    }

    @Test
    fun aRingingCallAnsweredOnAnotherDeviceEndsHereWithoutADecline() {
        signIn()
        Robolectric.buildActivity(BelrobexTvActivity::class.java).setup()
        assertTrue(until(30_000) { "1001" in server.messaging.connectedUsers() })
        post("/_stub/calls?from=1003&to=1001&type=audio")
        val call = server.state.calls.values.single()
        val repository = CallRepository.instance("1001")
        assertTrue(until(15_000) { repository.activeCallId == call.id })
        // The user's other device answers: the server tells every connection of the user, this device's call socket
        // among them once it is up, that the call was answered.
        val answered = """{"msg":{"action":"CALL_ANSWERED","data":{"call_id":"${call.id}"},"msguid":"answered_elsewhere"}}"""
        assertTrue(until(15_000) {
            OkHttpClient().newCall(Request.Builder().url("$url/_stub/push?user=1001&mtype=5000").post(answered.toRequestBody()).build()).execute().close()
            until(1_000) { repository.activeCallId == null }
        })
        // The ringing ends here, and the call the other device took is neither declined nor ended on the server.
        assertEquals(null, call.end)
        assertEquals("initiated", call.status)
    }

    /** Whether the screen under [root] shows [text]. */
    private fun shows(root: View, text: String): Boolean =
        (root as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)?.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true } == true ||
            root is ViewGroup && (0 until root.childCount).any { shows(root.getChildAt(it), text) }

    /** Clicks the clickable node of the screen under [root] that shows [text], as a press on it does. */
    private fun click(root: View, text: String): Boolean {
        fun SemanticsNode.shows(): Boolean = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true || children.any { it.shows() }
        val node = (root as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)?.firstOrNull { SemanticsActions.OnClick in it.config && it.shows() }
        if (node != null) return node.config[SemanticsActions.OnClick].action?.invoke() == true
        return root is ViewGroup && (0 until root.childCount).any { click(root.getChildAt(it), text) }
    }
}
