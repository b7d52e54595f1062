package anr

import android.content.Context
import app.portal.ZennonixNetwork
import app.stats.DatabaseHolder
import app.stats.ZennonixResetManager
import app.stats.ZennonixUtils
import app.zennonix.device.DeviceInfoManager
import app.zennonix.device.DeviceTrackingStatus
import jwt.ZennonixSyncManager
import org.json.JSONObject
import user.UserManager
import java.util.concurrent.atomic.AtomicLong

/**
 * The analytics SDK's stats jobs on one context: its database, settings, device, user and token
 * managers. As a crash handler it stores each uncaught error as a crash row and sends it.
 */
class CrashStatsRepository(context: Context) : ThrowableHandler {
    val database = DatabaseHolder.getInstance(context)
    val preferences = ZennonixUtils.preferences(context)
    val trackingSettings = DeviceTrackingStatus(context, preferences, database)
    val network = ZennonixNetwork()
    val syncManager = ZennonixSyncManager(context, database, ZennonixUtils.config(), network, preferences, ZennonixResetManager(database))
    val deviceManager = DeviceInfoManager(context, database, syncManager, network)
    val userManager = UserManager(database)

    /** The time of the last stats sync; PendingStatsLambda stamps the rows it marks with it. */
    val statsSyncTime = AtomicLong(0L)

    override suspend fun handle(error: Throwable) {
        val crash = JSONObject()
            .put("issuename", error.javaClass.name)
            .put("message", error.message ?: "")
            .put("stacktrace", error.stackTraceToString())
            .put("happenedat", System.currentTimeMillis())
        StatsUploadLambda(this, crash, false).invoke()
    }
}
