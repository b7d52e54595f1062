/*
 * Starts and ends screen sessions. A companion factory builds a ScreenSession with readings taken
 * on entry, and the tracker ends sessions held in two concurrent maps, one keyed by a number and
 * one by screen name. Ending a session stamps the end time, the sync time and the exit battery
 * level, hands the session to EventRecorder.record and removes its key. Any exception in these
 * steps is caught and followed by a call to ZennonixHelper.loadArchiveStatus() instead of being
 * rethrown.
 */
package app.analytics

import app.analytics.recorder.EventRecorder
import app.core.Init
import app.stats.ZennonixHelper
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import java.util.concurrent.ConcurrentHashMap

class ScreenTracker {

    val foregroundScreens: ConcurrentHashMap<Long, ScreenSession> = ConcurrentHashMap()
    val stringBasedForegroundScreens: ConcurrentHashMap<String, ScreenSession> = ConcurrentHashMap()

    companion object {

        fun createScreenSession(screenHash: Long, screenName: String): ScreenSession {
            val screen = ScreenSession(screenName)
            // The given screenHash value, not the clock, becomes the session's start time.
            screen.startTime = screenHash
            // EventRecorder.prepare() runs before the device readings below, the same order
            // endScreen keeps before it reads the exit battery level.
            EventRecorder.prepare()
            screen.serviceProvider = ZennonixUtils.getServiceProvider(Init.getContext())
            screen.orientation = ZennonixHelper.getScreenOrientation()
            screen.batteryIn = ZennonixUtils.getBatteryLevel(Init.getContext())
            screen.edge = ZennonixHelper.getEdge()
            screen.networkStatus = ZennonixHelper.getNetworkStatus()

            return screen
        }
    }

    fun endAllScreens() {

        try {
            // Each endScreen call removes its key while the keys are being walked;
            // ConcurrentHashMap's weakly consistent iteration allows this without a
            // ConcurrentModificationException.
            foregroundScreens.keys().iterator().forEach { screenId -> endScreen(screenId) }
        } catch (e: Exception) {
            ZennonixHelper.loadArchiveStatus()
        }

        try {
            stringBasedForegroundScreens.keys().iterator().forEach { screenName -> endScreenByName(screenName) }
        } catch (e: Exception) {
            ZennonixHelper.loadArchiveStatus()
        }
    }

    fun endScreen(screenHash: Long) {
        try {
            val screenInfo = foregroundScreens[screenHash]
            if (screenInfo != null) {
                screenInfo.endTime = System.currentTimeMillis()
                screenInfo.sessionStartTime = ZennonixInstance.lastSyncTime
                EventRecorder.prepare()
                screenInfo.batteryOut = ZennonixUtils.getBatteryLevel(Init.getContext())
                EventRecorder.record(screenInfo)
            }
            // The key is removed even when no session was stored under it, so a repeated call
            // records nothing.
            foregroundScreens.remove(screenHash)
        } catch (e: Exception) {
            ZennonixHelper.loadArchiveStatus()
        }
    }

    fun endScreenByName(screenName: String) {
        try {
            val screenInfo = stringBasedForegroundScreens[screenName]
            if (screenInfo != null) {
                screenInfo.endTime = System.currentTimeMillis()
                screenInfo.sessionStartTime = ZennonixInstance.lastSyncTime
                EventRecorder.prepare()
                screenInfo.batteryOut = ZennonixUtils.getBatteryLevel(Init.getContext())
                EventRecorder.record(screenInfo)
            }
            stringBasedForegroundScreens.remove(screenName)
        } catch (e: Exception) {
            ZennonixHelper.loadArchiveStatus()
        }
    }
}
