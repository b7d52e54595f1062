package com.belrobex.tv.util

import android.app.Application
import anr.CrashHandler
import anr.CrashStatsRepository
import anr.CrashStatsSync
import app.analytics.recorder.EventRecorder
import app.core.Init
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import app.tracking.TrackingLevel
import devices.DeviceSyncLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Joins the analytics and crash-report SDK to the app: Builder(app).build() starts the SDK with
 * the application context, installs its crash hook in front of the current default handler with
 * the handler that stores and sends each crash, and registers the device and sends the stored
 * crashes in the background.
 */
class ZennonixClass private constructor(
    internal val crashHandler: CrashHandler,
    val repository: CrashStatsRepository,
    /** The start-up job: the device registration, then the sync of the stored crashes. */
    val startup: Job
) {

    class Builder(private val app: Application) {
        fun build(): ZennonixClass {
            Init.init(app)
            ZennonixInstance.lastSyncTime = System.currentTimeMillis()
            val repository = CrashStatsRepository(app)
            // Until a tracking level is stored, the app's setting decides what is tracked.
            if (repository.trackingSettings.getDeviceTrackingStatus() == -2) {
                repository.trackingSettings.setTrackingStatus(TrackingLevel.valueOf(ZennonixUtils.config().trackingLevel).code)
            }
            EventRecorder.repository = repository
            val crashHandler = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
            crashHandler.handlers.add(repository)
            val startup = CoroutineScope(Dispatchers.IO).launch {
                DeviceSyncLambda(repository.deviceManager).invoke()
                CrashStatsSync(repository).syncCrashStats()
            }
            return ZennonixClass(crashHandler, repository, startup)
        }
    }
}
