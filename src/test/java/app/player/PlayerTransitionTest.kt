package app.player

import android.net.Uri
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** The recording player's controller logs the media item it moves to, on the main thread, while the player runs on its own. */
@RunWith(RobolectricTestRunner::class)
class PlayerTransitionTest {
    @Test
    fun logsTheMediaItemItMovesTo() {
        val uri = Uri.parse("file:///recordings/r200.mp4")
        PlayerController(RuntimeEnvironment.getApplication()).prepareMedia(uri, 4, emptyMap(), false, 0)
        val logged = { ShadowLog.getLogs().any { it.msg == "Media item transitioned to: $uri" } }
        val deadline = System.currentTimeMillis() + 10_000
        while (!logged() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        assertTrue(logged())
    }
}
