package app.analytics.recorder

import anr.CrashStatsRepository
import app.core.Init
import app.metrics.AnalyticsEvent
import app.metrics.StatsUploadContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stores the app's engagement events (screens and the like) as EngagementStats rows.
 */
object EventRecorder {
    /** The SDK's stats jobs, set when the SDK starts. */
    @Volatile
    @JvmStatic
    var repository: CrashStatsRepository? = null

    /** Fails when the SDK was not started, as the event readings need its context. */
    @JvmStatic
    fun prepare() = Init.ensureInitialized()

    /** Stores [event] unless the tracking level leaves usage out. */
    @JvmStatic
    fun record(event: AnalyticsEvent) {
        val repository = repository ?: return
        val settings = repository.trackingSettings
        // isTrackingSuspended holds for the levels with usage tracking (1, 2, 4 and 5).
        if (!settings.isTrackingSuspended()) return
        CoroutineScope(Dispatchers.IO).launch {
            StatsUploadContinuation(settings.getDeviceTrackingStatus(), repository, event.toJson()).invoke(this)
        }
    }
}
