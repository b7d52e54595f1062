package jwt

import android.content.Context
import android.content.SharedPreferences
import flags.FeatureFlag
import app.stats.ZennonixUtils
import org.json.JSONObject
import portal.AppticsNetwork
import app.portal.PortalRequests
import app.portal.PortalResponse

class ZennonixRequestSender(
    val context: Context,
    flags: FeatureFlag,
    val network: AppticsNetwork,
    val preferences: SharedPreferences
) {

    /**
     * This never throws. A missing "randomId" preference, an unresolved user agent, any exception
     * while building or sending, or a null network result all produce the same unsuccessful
     * PortalResponse with statusCode 4.
     */
    suspend fun sendRequest(requestBody: JSONObject): PortalResponse {
        val context = context
        val randomId = preferences.getString("randomId", null)

        val userAgent = randomId?.let { ZennonixUtils.resolveRandomId(context, it) }
        userAgent ?: return PortalResponse(null).apply {
            success = false
            statusCode = 4
        }

        // runCatching also catches failures from encrypt and the ZennonixUtils lookups, not just
        // the network call.
        return runCatching {
            val appandaarId = ZennonixUtils.getAppDetails().getAppId()
            val orgId = ZennonixUtils.getAppDetails().getOrgId()
            val encryptedBody = ZennonixUtils.encrypt(context, requestBody.toString())
            val zennonixServerId = ZennonixUtils.getServerId()
            val deviceid = ZennonixUtils.getDeviceId()
            val evohashId = ZennonixUtils.getEvohashId(context)
            val zaid = ZennonixUtils.getZaid(context)

            val request = PortalRequests.bearerTokenRequest(appandaarId, orgId, userAgent, encryptedBody, zennonixServerId, deviceid, zaid, evohashId)
            com.bumptech.glide.d_2.k(network, request) as PortalResponse?
        }.getOrNull() ?: PortalResponse(null).apply {
            success = false
            statusCode = 4
        }
    }
}
