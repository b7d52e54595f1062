/*
 * Sends an encrypted bearer-token request to the portal and returns its response. The decrypted
 * stored id and the config values fill the request, and any failure, including a missing id, comes
 * back as a PortalResponse with success false and status code 4.
 */
package jwt

import android.content.Context
import android.content.SharedPreferences
import app.stats.ZennonixUtils.Config as FeatureFlag
import app.stats.ZennonixUtils
import org.json.JSONObject
import app.portal.ZennonixNetwork as AppticsNetwork
import app.portal.PortalRequests
import app.portal.PortalResponse

class ZennonixRequestSender(
    val context: Context,
    flags: FeatureFlag,
    val network: AppticsNetwork,
    val preferences: SharedPreferences
) {

    suspend fun sendRequest(requestBody: JSONObject): PortalResponse {
        val context = context
        val randomId = preferences.getString("randomId", null)

        // A missing preference or a null decrypt result returns the failure response without any
        // network call.
        val userAgent = randomId?.let { ZennonixUtils.decrypt(context, it) }
        userAgent ?: return PortalResponse(null).apply {
            success = false
            statusCode = 4
        }

        // runCatching also catches failures from encrypt and the ZennonixUtils lookups, not just
        // the network call.
        return runCatching {
            val appandaarId = ZennonixUtils.config().mapId
            val orgId = ZennonixUtils.config().appId
            val encryptedBody = ZennonixUtils.encrypt(context, requestBody.toString())
            val zennonixServerId = ZennonixUtils.config().portalId
            val deviceid = ZennonixUtils.config().projectId
            val evohashId = ZennonixUtils.config().appVersionId
            val zaid = ZennonixUtils.config().frameworkId

            // The arguments are passed in this exact order, with zaid before evohashId.
            val request = PortalRequests.bearerTokenRequest(appandaarId, orgId, userAgent, encryptedBody, zennonixServerId, deviceid, zaid, evohashId)
            network.send(request)
        }.getOrNull() ?: PortalResponse(null).apply {
            success = false
            statusCode = 4
        }
    }
}
