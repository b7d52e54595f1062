/*
 * Checks that a capturer session's stop task stops the same capturer its start task created.
 * ScreenCapturer only records whether capture is running. The session is an anonymous subclass
 * giving a fixed size, frame rate and no renderers, and it keeps each capturer it creates in a
 * list so the test can see how many were made and their state.
 */
package app.webrtc2

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.CapturerObserver
import org.webrtc.Size
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource

@RunWith(RobolectricTestRunner::class)
class CaptureTaskTest {

    private class ScreenCapturer : VideoCapturer {
        var capturing = false
        override fun initialize(helper: SurfaceTextureHelper?, context: Context?, observer: CapturerObserver?) {}
        override fun startCapture(width: Int, height: Int, framerate: Int) { capturing = true }
        override fun stopCapture() { capturing = false }
        override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {}
        override fun dispose() {}
        override fun isScreencast() = true
    }

    @Test
    fun stoppingAScreenShareStopsTheCapturerThatWasStarted() {
        val capturers = mutableListOf<ScreenCapturer>()
        val session = object : CapturerSession(VideoSource(), true, null) {
            override fun getCaptureSize() = Size(1280, 720)
            override fun getFrameRate() = 15
            override fun getRenderers(): List<Any> = emptyList()
            // Every capturer made is recorded, including any the stop task might create.
            override fun createCapturer(): VideoCapturer = ScreenCapturer().also { capturers += it }
        }

        session.startTask.run()
        session.stopTask.run()
        // One entry means exactly one capturer was created; false means stopTask stopped that one.
        assertEquals(listOf(false), capturers.map { it.capturing })
    }
}
