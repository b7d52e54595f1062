/*
 * Sends queued analytics data in one or two rounds. A payload is built on the IO dispatcher, the
 * token is cleared and the info persisted, and the encrypted body is posted through sendEvents.
 * Depending on the first response's status, numeric queued ids may be removed from the event store
 * and a rebuilt payload sent once more. The last response is passed to finishSync on the IO
 * dispatcher.
 */
package jwt

import android.content.Context
import android.content.SharedPreferences
import app.core.Init
import app.stats.ZennonixUtils.Config as FeatureFlags
import app.portal.ZennonixNetwork
import app.portal.PortalRequests
import app.portal.PortalResponse
import app.stats.ZennonixResetManager
import app.stats.ZennonixUtils
import app.stats.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ZennonixSyncManager(
    val context: Context,
    val zennonixDB: DatabaseHolder,
    featureFlags: FeatureFlags,
    val zennonixNetwork: ZennonixNetwork,
    val preferences: SharedPreferences,
    val zennonixResetManager: ZennonixResetManager
) {

    suspend fun syncEvents(jwtInfo: ZennonixJwtInfo): String? {
        val object2 = withContext(Dispatchers.IO) {
            buildPayload(jwtInfo)
        }

        // A null payload ends the sync with null before the token is cleared or anything is
        // persisted.
        if (object2 == null) return null
        // Clearing the token before persistJwt means the stored copy holds an empty token.
        jwtInfo.authToken = ""

        ZennonixUtils.withDatabase(zennonixDB) {
            persistJwt(jwtInfo)
        }

        // send the first request
        val finalResponse = sendEvents(this, object2)

        var containsDeviceEvents = false
        val removedEvents = mutableListOf<String>()
        if (finalResponse.statusCode == 9) {
            // only numeric queued ids are removed; others are skipped
            for (queuedEvent in jwtInfo.queuedEvents) {
                try {
                    // toLong acts only as a filter. For queuedEvents ["12", "abc"], "12" is
                    // removed and sets the flag, while "abc" throws and is skipped. A failing
                    // removal is also swallowed and leaves the flag unchanged.
                    queuedEvent.toLong();
                    val zennonixDB = Init.eventStore()
                    withContext(Dispatchers.IO) {
                        zennonixDB.removeQueuedEvent(queuedEvent)
                    }
                    containsDeviceEvents = true
                    removedEvents.add(queuedEvent)
;                } catch (e: Exception){}
            }
        }

        // status 7, or removed queued events, require sending a freshly built payload
        if (finalResponse.statusCode == 7 || containsDeviceEvents) {

            // The second round happens at most once, and its response goes to finishSync whatever
            // its status code is.
            val object2 = withContext(Dispatchers.IO) {buildPayload(jwtInfo)}
            if (object2 == null) return null
            object2.put("queuedevents", JSONArray(jwtInfo.queuedEvents.filterNot { it in removedEvents }))

            val finalResponse = sendEvents(this, object2)
            return withContext(Dispatchers.IO) { finishSync(finalResponse, jwtInfo) }

        } else {
            return withContext(Dispatchers.IO) { finishSync(finalResponse, jwtInfo) }
        }
    }

    /** The bearer-token request's body: the device the token is for and the queued event ids. */
    fun buildPayload(jwtInfo: ZennonixJwtInfo): JSONObject? = JSONObject()
        .put("mappeddeviceid", jwtInfo.mappedDeviceId)
        .put("isanonymous", jwtInfo.isAnonymous)
        .put("queuedevents", JSONArray(jwtInfo.queuedEvents))

    /** Stores [jwtInfo] as the token row of its mapped device. */
    fun persistJwt(jwtInfo: ZennonixJwtInfo) {
        zennonixDB.database.jwtInfoDao().insert(jwtInfo)
    }

    /**
     * Ends a sync with the server's answer: on success the token and its fetch time go into
     * [jwtInfo], which is stored, and the token is returned; otherwise null.
     */
    fun finishSync(response: PortalResponse, jwtInfo: ZennonixJwtInfo): String? {
        if (!response.success) return null
        val token = response.data.optString("bearer_token").takeIf { it.isNotEmpty() } ?: return null
        jwtInfo.authToken = token
        jwtInfo.fetchedTimeInMillis = System.currentTimeMillis()
        persistJwt(jwtInfo)
        return token
    }

    companion object {

        /**
         * Returns a failed response with status 4 when no randomId is stored, when decrypting it
         * gives null, or when building or sending the request throws or yields null.
         */
        private suspend fun sendEvents(manager: ZennonixSyncManager, requestBody: JSONObject): PortalResponse {

            val context = manager.context
            val network = manager.zennonixNetwork

            val defaultPrefs = manager.preferences
            // The device id is stored encrypted under "randomId" and decrypted for each request.
            val savedEncryptedDeviceId = defaultPrefs.getString("randomId", null)
            val deviceRandomId = savedEncryptedDeviceId?.let { ZennonixUtils.decrypt(context, it) }

            if (deviceRandomId == null) {
                return PortalResponse(null).apply {
                    success = false;
                    statusCode = 4; }
            }

            val response: PortalResponse? = runCatching {

                val clientId = ZennonixUtils.config().mapId
                val clientSecret = ZennonixUtils.config().appId

                // Only the JSON body is encrypted. The client credentials, device id and app
                // details go to bearerTokenRequest as separate arguments.
                val encryptedBody = ZennonixUtils.encrypt(context, requestBody.toString())

                val request = PortalRequests.bearerTokenRequest(clientId, clientSecret,
                    deviceRandomId, encryptedBody, ZennonixUtils.config().portalId, ZennonixUtils.config().projectId,
                    ZennonixUtils.config().frameworkId, ZennonixUtils.config().appVersionId
                )

                network.send(request)

            }.getOrNull()

            return  response
                ?: PortalResponse(null).apply { success = false; statusCode = 4 }

        }
    }

}
