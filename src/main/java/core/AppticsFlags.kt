package core

import app.core.Init
import app.stats.ZennonixHelper

/**
 * The analytics SDK's switches as its stats jobs read them.
 */
object AppticsFlags {
    /** Set while the app has tracking paused; stats are then neither stored nor sent. */
    @Volatile
    @JvmStatic
    var trackingPaused: Boolean = false

    @JvmStatic
    fun isDebugMode(): Boolean = ZennonixHelper.loadArchiveStatus()

    @JvmStatic
    fun isTrackingPaused(): Boolean = trackingPaused

    /** Whether the SDK was started (ZennonixClass.Builder(app).build()). */
    @JvmStatic
    fun isEnabled(): Boolean = Init.getContext() != null
}
