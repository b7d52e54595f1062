package anr

import app.portal.PortalRequests
import app.portal.PortalResponse
import app.stats.ZennonixUtils
import app.zennonix.device.DeviceInfo
import app.zennonix.device.DeviceInfoByIdFetch
import jwt.ZennonixJwtInfo
import org.json.JSONArray

/**
 * Sends one batch of stats rows ([array], index-aligned with [ids]) of a device and user to the
 * exception endpoint: kind 1 crashes, 2 non-fatal errors. A missing device or token answers as a
 * failed job (status 4).
 */
class StatsSendLambda(
    private val isSync: Boolean,
    private val repository: CrashStatsRepository,
    private val deviceRowId: Int,
    private val userRowId: Int,
    private val kind: Int,
    private val ids: ArrayList<Int>,
    private val array: JSONArray
) {
    suspend fun invoke(): PortalResponse {
        val failed = PortalResponse(null)
        val device = ZennonixUtils.withDatabase(repository.database, DeviceInfoByIdFetch(deviceRowId)) as DeviceInfo?
            ?: return failed
        val token = repository.syncManager.syncEvents(ZennonixJwtInfo(false, 0L, device.deviceId, "")) ?: return failed
        val config = ZennonixUtils.config()
        val request = PortalRequests.exceptionRequest(
            false, if (kind == 1) "crash" else "nonfatal", token, device.zennonixMapId, device.zennonixApid,
            device.uuid, device.deviceId, null, null, null, array.toString(), config.portalId, config.projectId,
            device.zennonixFrameworkId, device.zennonixAppVersionId,
            // A sync of stored rows says which attempt it is; an upload right after storing is the first.
            if (isSync) null else 1, null, null
        )
        return repository.network.send(request)
    }
}
