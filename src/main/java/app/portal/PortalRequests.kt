/*
 * Builds the HTTP requests for the portal endpoints. Each function forms a path under /sdk/v1 or
 * /hsdk/v1 from portalId and projectID, fills a RequestBuilder's header map, query map and body,
 * and returns the HttpRequest from build(). Because build() reads all three fields only at the
 * end, the order in which they are assigned does not matter. Every request except the bearer-token
 * one carries the caller's authToken as the Authorization header, and all of them send
 * appversionid and frameworkid as query parameters.
 */
package app.portal

import app.net.HttpRequest

object PortalRequests {

    /**
     * This is the only request without an Authorization header; mapid, apid and uuid are its sole
     * headers.
     */
    fun bearerTokenRequest(
        mapid: String,
        apid: String,
        uuid: String?,
        body: String?,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
    ): HttpRequest {
        val builder = RequestBuilder(
            "/sdk/v1/${portalId}/${projectID}/app/bearertoken"
        )
        builder.queryParams = hashMapOf<String, String?>(
            "appversionid" to appVersionId,
            "frameworkid" to frameworkId,
        )
        builder.headers = hashMapOf<String, String?>(
            "mapid" to mapid, "apid" to apid,
        ).apply {
            // uuid is stored even when null, so the key is always present, with a null value when
            // no uuid is given.
            put("uuid", uuid)
        }
        builder.body = body
        return builder.build()
    }

    /**
     * Sends deviceid, appversionid and frameworkid on every call; customergroupid is added only
     * when one is given.
     */
    fun getUpdatesRequest(
        authToken: String,
        mapid: String,
        apid: String,
        deviceId: String,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
        customerGroupId: String?,
    ): HttpRequest {
        val builder = RequestBuilder(
            "/sdk/v1/${portalId}/${projectID}/getupdates"
        )
        builder.headers = hashMapOf<String, String?>(
            "Authorization" to authToken,
            "mapid" to mapid,
        ).apply {
            put("apid", apid)
        }
        builder.queryParams =  hashMapOf<String, String?>(
            "deviceid" to deviceId,
            "appversionid" to appVersionId,
        ).apply {
            put("frameworkid", frameworkId)
            // A null customerGroupId leaves the key out entirely rather than storing a null value.
            customerGroupId?.let {
                put("customergroupid", it)
            }
        }
        builder.body = requestBody
        return builder.build()
    }

    /**
     * deviceStatus and the boolean flag are always sent, while deviceid is optional; uuid goes in
     * the headers and may be null, as in bearerTokenRequest.
     */
    fun addDeviceRequest(
        authToken: String,
        mapid: String,
        apid: String,
        uuid: String?,
        isAnonRequired: Boolean,
        deviceStatus: String,
        deviceId: String?,
        body: String?,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
    ): HttpRequest {
        val builder = RequestBuilder(
            "/sdk/v1/${portalId}/${projectID}/device/add"
        )
        builder.queryParams =  hashMapOf<String, String?>(
            "appversionid" to appVersionId,
            "frameworkid" to frameworkId,
        ).apply {
            // Boolean.toString gives the text true or false, and that text is what reaches the
            // query string.
            put("isanonrequired", isAnonRequired.toString())
            put("devicestatus", deviceStatus)
            deviceId?.let {
                put("deviceid", it)
            }
        }
        builder.headers = hashMapOf<String, String?>(
            "Authorization" to authToken,
            "mapid" to mapid,
        ).apply {
            put("apid", apid)
            put("uuid", uuid)
        }
        builder.body = body
        return builder.build()
    }

    /**
     * Unlike addDeviceRequest, deviceId is required here and is always sent as a query parameter.
     */
    fun registerUserRequest(
        authToken: String,
        mapid: String,
        apid: String,
        deviceId: String,
        body: String?,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
    ): HttpRequest {
        val builder = RequestBuilder(
            "/sdk/v1/${portalId}/${projectID}/user/register"
        )
        builder.queryParams = hashMapOf<String, String?>(
            "appversionid" to appVersionId,
            "frameworkid" to frameworkId,
        ).apply {
            put("deviceid", deviceId)
        }
        builder.headers = hashMapOf<String, String?>(
            "Authorization" to authToken,
            "mapid" to mapid,
        ).apply {
            put("apid", apid)
        }
        builder.body = body
        return builder.build()
    }

    fun exceptionRequest(
        isDebug: Boolean,
        suffix: String?,
        authToken: String,
        mapid: String,
        apid: String,
        identifier: String?,
        deviceId: String?,
        anonDeviceId: String?,
        customerGroupId: String?,
        userId: String?,
        requestBody: String,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
        attempt: Int?,
        firstAttemptTime: Long?,
        lastSentTime: Long?,
    ): HttpRequest {
        // The isDebug flag inserts a debug segment: portalId p, projectID q and suffix s give
        // /hsdk/v1/p/q/debug/exception/s, or /hsdk/v1/p/q/exception/s when the flag is false. A
        // null suffix is written by the template as the text null.
        val builder = RequestBuilder(
            if (isDebug) {
                "/hsdk/v1/${portalId}/${projectID}/debug/exception/$suffix"
            } else {
                "/hsdk/v1/${portalId}/${projectID}/exception/$suffix"
            }
        )
        builder.headers = hashMapOf<String, String?>(
            "Authorization" to authToken,
            "mapid" to mapid,
        ).apply {
            put("apid", apid)
            put("Content-Encoding", "application/gzip")
        }
        // identifier is always a key, even when it is null; each nullable value below is added
        // only when non-null, so absent values never appear in the URL.
        builder.queryParams = hashMapOf<String, String?>(
            "identifier" to identifier,
        ).apply {
            deviceId?.let {
                put("deviceid", it)
            }
            anonDeviceId?.let {
                put("anondeviceid", it)
            }
            customerGroupId?.let {
                put("customergroupid", it)
            }
            userId?.let {
                put("userid", it)
            }
            put("appversionid", appVersionId)
            put("frameworkid", frameworkId)
            // Numeric values are sent as their decimal text, so attempt 3 becomes attempt=3;
            // lastSentTime goes under the short key lst.
            attempt?.let {
                put("attempt", it.toString())
            }
            firstAttemptTime?.let {
                put("firstattempttime", it.toString())
            }
            lastSentTime?.let {
                put("lst", it.toString())
            }
        }
        builder.body = requestBody
        return builder.build()
    }

    /**
     * anonDeviceId is required and is sent as the anondeviceid query parameter alongside the usual
     * version and framework ids.
     */
    fun updateAnonDeviceRequest(
        authToken: String,
        mapid: String,
        apid: String,
        anonDeviceId: String,
        body: String?,
        portalId: String,
        projectID: String,
        frameworkId: String,
        appVersionId: String,
    ): HttpRequest {
        val builder = RequestBuilder("/sdk/v1/${portalId}/${projectID}/anondevice/update")
        builder.headers = hashMapOf<String, String?>(
            "Authorization" to authToken,
            "mapid" to mapid,
        ).apply {
            put("apid", apid)
        }
        builder.queryParams = hashMapOf<String, String?>(
            "appversionid" to appVersionId,
            "frameworkid" to frameworkId,
        ).apply {
            put("anondeviceid", anonDeviceId)
        }
        builder.body = body
        return  builder.build()
    }
}
