/*
 * Registration runs under the manager's mutex, so concurrent calls register at most once: a caller
 * that finds a stored device row leaves at once. Otherwise it builds the device description from
 * system services, the stored random id and the SDK config, then obtains a token through the sync
 * manager and posts the add request. Only when the response carries a deviceid does it insert the
 * synced row through Room and cache its row id on the manager. A missing token or a failed
 * response returns with nothing stored, so the next call tries again.
 */
package devices

import android.app.ActivityManager
import android.os.Build
import android.os.Environment
import androidx.room.CoroutinesRoom
import app.portal.PortalRequests
import app.stats.ZennonixUtils
import app.zennonix.device.DeviceInfo
import app.zennonix.device.DeviceInfoLatestFetch
import app.zennonix.device.DeviceInfoManager
import app.zennonix.device.RoomInsertCallable
import jwt.ZennonixJwtInfo
import kotlinx.coroutines.sync.withLock
import java.util.TimeZone
import java.util.UUID

/**
 * Registers this device with the analytics server once: describes it, takes a token, adds it
 * (device/add) and stores the row with the device id the server gave.
 */
class DeviceSyncLambda(private val manager: DeviceInfoManager) {
    suspend fun invoke() {
        manager.mutex.withLock {
            // A non-null result from the stored-device lookup means registration already happened,
            // so the call ends here.
            if (ZennonixUtils.withDatabase(manager.databaseHolder, DeviceInfoLatestFetch()) != null) return
            val context = manager.context
            val preferences = ZennonixUtils.preferences(context)
            // The device's random id is kept encrypted under "randomId"; the token requests send it.
            val uuid = preferences.getString("randomId", null)?.let { ZennonixUtils.decrypt(context, it) }
                ?: UUID.randomUUID().toString().also {
                    // A new id is stored encrypted so that later calls reuse it; apply writes
                    // asynchronously.
                    preferences.edit().putString("randomId", ZennonixUtils.encrypt(context, it)).apply()
                }
            val config = ZennonixUtils.config()
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // getMemoryInfo fills the object in place; if the service is null, totalMem keeps its
            // default of 0.
            val memory = ActivityManager.MemoryInfo().also {
                context.getSystemService(ActivityManager::class.java)?.getMemoryInfo(it)
            }
            val metrics = context.resources.displayMetrics
            // Build and version strings that are absent become empty strings, and every numeric
            // value is sent as a string.
            val info = DeviceInfo(
                uuid, Build.MODEL ?: "", "tv", packageInfo.versionName ?: "", packageInfo.versionCode.toString(),
                ZennonixUtils.getServiceProvider(context), TimeZone.getDefault().id, memory.totalMem.toString(),
                Environment.getDataDirectory().totalSpace.toString(), Build.VERSION.RELEASE ?: "",
                metrics.widthPixels.toString(), metrics.heightPixels.toString(), config.appVersionId,
                config.appReleaseVersionId, config.platformId, config.frameworkId, config.aaid, config.appId,
                config.mapId, ""
            )
            // Without a token nothing is sent or stored.
            val token = manager.syncManager.syncEvents(ZennonixJwtInfo(false, 0L, "", "")) ?: return
            // -2 is sent when no tracking status has been stored yet.
            val status = preferences.getInt("deviceTrackingStatus", -2).toString()
            val response = manager.network.send(
                PortalRequests.addDeviceRequest(
                    token, info.zennonixMapId, info.zennonixApid, uuid, false, status, null, info.toJson().toString(),
                    config.portalId, config.projectId, info.zennonixFrameworkId, info.zennonixAppVersionId
                )
            )
            // optString returns an empty string when deviceid is absent, and the next check treats
            // that as a failure.
            val deviceId = response.data.optString("deviceid")
            if (!response.success || deviceId.isEmpty()) return
            info.deviceId = deviceId
            info.deviceName = Build.DEVICE ?: ""
            info.isSynced = true
            info.updatedTime = System.currentTimeMillis()
            // The true argument runs the insert inside a Room transaction; its result is taken as
            // the numeric row id.
            val rowId = ZennonixUtils.withDatabase(manager.databaseHolder) {
                CoroutinesRoom.execute(it, true, RoomInsertCallable(it.c(), info, 0))
            }
            manager.cachedRowId = (rowId as Number).toInt()
        }
    }
}
