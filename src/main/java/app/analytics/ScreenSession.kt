/*
 * Holds one screen visit's readings as an analytics event with type code 4 and writes them to a
 * flat JSON object, whose length in characters is its reported size. Fields stay at 0, -1 or empty
 * text until a tracker fills them, and identity rests on screenName alone.
 */
package app.analytics

import app.metrics.AnalyticsEvent
import org.json.JSONObject

class ScreenSession constructor(val screenName: String) : AnalyticsEvent {

    var startTime: Long = 0
    var endTime: Long = 0
    var sessionStartTime: Long = 0
    var networkStatus = -1
    var serviceProvider = ""
    var orientation = -1
    var batteryIn = -1
    var batteryOut = -1
    var edge = ""
    override fun type(): Int {
        return 4
    }

    override fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("screen", screenName)
        jsonObject.put("networkstatus", networkStatus)
        // networkbandwidth is written as 0 for every session; no field feeds it.
        jsonObject.put("networkbandwidth", 0)
        jsonObject.put("serviceprovider", serviceProvider)
        jsonObject.put("orientation", orientation)
        jsonObject.put("batteryin", batteryIn)
        jsonObject.put("batteryout", batteryOut)
        jsonObject.put("edge", edge)
        jsonObject.put("starttime", startTime)
        jsonObject.put("endtime", endTime)
        jsonObject.put("sessionstarttime", sessionStartTime)
        return jsonObject
    }

    /**
     * Serializes the object again on each call, so the size follows any field changed since.
     */
    override fun size(): Int {
        return toJson().toString()?.length ?: 0
    }

    /**
     * Two sessions for the same screen name are equal whatever their times, so a hashed collection
     * keeps only one per name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenSession) return false

        return screenName == other.screenName
    }

    override fun hashCode(): Int {
        return screenName.hashCode()
    }

    override fun toString(): String {
        return "Screen(screenName=$screenName)"
    }

}
