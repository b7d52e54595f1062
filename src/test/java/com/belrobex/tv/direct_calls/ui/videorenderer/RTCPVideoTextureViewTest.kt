/*
 * Checks when `RTCPVideoTextureView` tells its listener about the first frame across init, re-init
 * and release. `firstFrames` counts the callbacks.
 */
package com.belrobex.tv.direct_calls.ui.videorenderer

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.EglBase
import org.webrtc.VideoFrame

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RTCPVideoTextureViewTest {

    private var firstFrames = 0
    private val listener = object : VideoRendererListener {
        override fun onFirstFrameReceived() {
            firstFrames++
        }

        override fun onFrameResolutionChanged(width: Int, height: Int, renderTime: Int) {}
    }

    @Test
    fun repeatedInitReportsTheFirstFrameAtOnceUntilTheViewIsReleased() {
        val view = RTCPVideoTextureView(ApplicationProvider.getApplicationContext())
        val egl = EglBase.create().eglBaseContext
        view.initRenderer(egl, listener)
        // Init alone reports nothing until a frame arrives.
        assertEquals(0, firstFrames)
        view.onFrame(VideoFrame(640, 360, 0, 1))
        assertEquals(1, firstFrames)

        view.initRenderer(egl, listener)
        // A second init on a view that has already shown a frame reports at once, without a new
        // frame.
        assertEquals(2, firstFrames)

        view.release()
        view.initRenderer(egl, listener)
        // Release clears that, so init after release waits for the next frame.
        assertEquals(2, firstFrames)
        view.onFrame(VideoFrame(640, 360, 0, 2))
        assertEquals(3, firstFrames)
    }

    @Test
    fun initWithoutContextLetsALaterInitWithContextRenderFrames() {
        val view = RTCPVideoTextureView(ApplicationProvider.getApplicationContext())
        // An init without an EGL context, followed by one with a context, still renders and
        // reports the first frame once.
        view.initRenderer(null, listener)
        view.initRenderer(EglBase.create().eglBaseContext, listener)
        assertEquals(0, firstFrames)
        view.onFrame(VideoFrame(640, 360, 0, 1))
        assertEquals(1, firstFrames)
    }
}
