/*
 * Runs CallLocalDataSource on a Robolectric context: it inserts one call and one callee, then
 * checks that mute updates which are not newer than the stored ones are ignored and that only the
 * first connected time is kept. It also checks that the remote user is looked up from the
 * participants.
 */
package com.zoho.cliq.direct_call_core.datasource.local

import androidx.test.core.app.ApplicationProvider
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallLocalDataSourceTest {

    @Test
    fun staleMediaUpdatesAreDroppedAndTheFirstConnectedTimeStays() = runBlocking {
        val local = CallLocalDataSource.Builder(ApplicationProvider.getApplicationContext(), "u1").build()
        local.insertCallDetail("c1", CallType.VIDEO, AVCallState.CALLING, 1_000, 2_000, 5_000, 2_000, NetworkStrength.AVERAGE)
        local.insertCallParticipantDetails(
            "c1", "u2", "Bo", null, false, 10, true, false, 10, false, 10, MemberRole.CALLEE, false, false
        )

        // An update at time 10 is ignored and one at 11 applies, and the video update at 9 is
        // ignored too: a mute change lands only when it is newer.
        local.updateMicMuteStatus("c1", "u2", true, 10)
        assertFalse(local.getUserDetails("c1", "u2")!!.isMicMuted)
        local.updateMicMuteStatus("c1", "u2", true, 11)
        local.updateVideoMuteStatus("c1", "u2", true, 9)
        val remote = local.getCallParticipants("c1").first().single()
        assertTrue(remote.isMicMuted)
        assertFalse(remote.isVideoMuted)

        // 3 000 stays when 4 000 follows, and the later change of state to CONNECTED does not
        // affect it.
        local.updateCallConnectedTime("c1", 3_000)
        local.updateCallConnectedTime("c1", 4_000)
        local.updateCallState("c1", AVCallState.CONNECTED)
        val call = local.getCallDetails("c1")!!
        assertEquals(3_000L, call.connectedTime)
        assertEquals(AVCallState.CONNECTED, call.callState)
        // getRemoteUser returns u2, the callee inserted above.
        assertEquals("u2", local.getRemoteUser("c1")!!.userId)
    }
}
