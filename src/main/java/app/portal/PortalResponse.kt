/*
 * Turns the text of a portal reply into a success flag, a numeric statusCode and a data object,
 * parsing once in the constructor. Any null, unparsable or unrecognised reply ends as success
 * false with statusCode 4.
 */
package app.portal

import org.json.JSONObject

class PortalResponse(content: String?) {

    /**
     * parse assigns statusCode on every path, so this initial 1 never survives construction.
     */
    var statusCode = 1
    var data = JSONObject()
    var success = false

    init {
        parse(content)
    }

    private fun parse(content: String?) {
        try {
            if (content != null) {
                val portalResponse = JSONObject(content)
                when (portalResponse.optString("result")) {
                    "success" -> {
                        success = true
                        statusCode = 2
                        data = portalResponse.optJSONObject("data") ?: JSONObject()
                    }
                    "failure" -> {
                        success = false
                        val errorCode = portalResponse.optString("error_code")
                        // For example, {"result":"failure","error_code":"INVALID_UUID"} gives
                        // statusCode 8. A missing error_code reads as an empty string and gives 4,
                        // and data stays an empty object.
                        statusCode = when (errorCode) {
                            "INVALID_TOKEN" -> 7
                            "SESSION_TOKEN_EXPIRED" -> 6
                            "URL_ROLLING_THROTTLES_LIMIT_EXCEEDED" -> 5
                            "INVALID_UUID" -> 8
                            "INVALID_DATA" -> 9
                            "INVALID_ATTEMPT" -> 10
                            // job error
                            else -> 4
                        }
                    }
                    else -> {
                        success = false
                        statusCode = 4
                    }
                }
            } else {
                success = false
                statusCode = 4
            }
        } catch (e: Exception) {
            success = false
            statusCode = 4
        }
    }
}
