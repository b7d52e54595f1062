package app.meetings

import android.Manifest
import app.meeting.model.MeetingEndReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The meeting's network watcher: a connected meeting whose network drops ends for this member after two minutes offline. */
@RunWith(RobolectricTestRunner::class)
class MeetingOfflineEndTest {
    @Test
    fun meetingOfflineForTwoMinutesEnds() = runTest {
        // A normal permission, granted on install as a device would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val client = MeetingsClient("BelrobexTv", "com.belrobex.tv")
        try {
            withContext(Dispatchers.Default) { withTimeout(5_000) { client.networkMonitor.isOnline.first { it } } }
            client.finishConnection()
            // The device's network drops: its callback tells the monitor, and the watcher starts.
            client.networkMonitor.networkCallback.onLost(client.networkMonitor.connectivityManager.activeNetwork!!)
            withContext(Dispatchers.Default) { withTimeout(5_000) { while (client.state.networkStatusJob == null) delay(10) } }
            assertTrue(client.state.networkStatusJob!!.isActive)

            // The watcher's wait, on this test's clock.
            val watcher = launch { RtcpCoroutine(2, null, client)(this) }
            advanceTimeBy(119_000)
            runCurrent()
            assertNull(client.state.meetingEndScope.value)
            advanceTimeBy(1_001)
            watcher.join()
            assertEquals(MeetingEndReason.ENDED_FOR_YOU, client.state.meetingEndScope.value)
        } finally {
            client.scope.cancel()
        }
    }
}
