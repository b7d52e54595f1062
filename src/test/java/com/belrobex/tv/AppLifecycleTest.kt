/*
 * Runs the splash activity into the background and back, then checks the application's EGL base.
 * It is null once stopped and a new working one after resuming, while the context of the earlier
 * one can no longer be read.
 */
package com.belrobex.tv

import android.os.Looper
import com.belrobex.tv.host.DeviceRunner
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The application follows the app's foreground: the renderers' EGL context is released in the background and made anew on return. */
@RunWith(DeviceRunner::class)
class AppLifecycleTest {
    /**
     * Clears the process-wide singletons so the next test's application builds its own.
     */
    @After
    fun drop() = dropAppSingletons()

    @Test
    fun releasesTheEglContextInTheBackgroundAndMakesANewOneOnReturn() {
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = BelrobexTvApplication.appContext
        val shown = app.eglBase!!
        screen.pause().stop()
        // Runs main-looper work due within a second, so a release posted after stop happens before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(app.eglBase)
        screen.restart().resume()
        assertNotNull(app.eglBase!!.eglBaseContext)
        // The instance held from before the background was released, so reading its context fails.
        assertTrue(runCatching { shown.eglBaseContext }.isFailure)
        // Leaves the activity destroyed and its posted work run before the singletons are dropped.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
