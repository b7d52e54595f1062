package app.meetings

import android.Manifest
import kotlinx.coroutines.cancel
import kotlinx.coroutines.test.runTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The join's upstream steps on a device that made no microphone or camera track (a permission denied). */
@RunWith(RobolectricTestRunner::class)
class MediaUpstreamStartTest {
    @Test
    fun upstreamsWithoutTheirTracksEndQuietlyWhenEnabled() = runTest {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val client = MeetingsClient("BelrobexTv", "com.belrobex.tv")
        try {
            // As the join's steps 2 and 3 start them; each returns instead of failing its flow.
            client.startAudioUpstream(ConnectionState.JOIN_MEETING, true)
            client.startVideoUpstream(ConnectionState.JOIN_MEETING, true)
        } finally {
            client.scope.cancel()
        }
    }
}
