/*
 * Describes one device: hardware, software, locale and configured platform values given to the
 * constructor, plus numeric ids and sync flags kept in mutable body fields. toJson sends the raw
 * descriptive values. toValidJson sends the numeric ids instead and returns null until
 * deviceTypeId, timeZoneId, modelId and deviceName are set and osVersion is not empty.
 */
package app.zennonix.device

import org.json.JSONException
import org.json.JSONObject

data class DeviceInfo(
    val uuid: String,
    val model: String,
    val deviceType: String,
    val appVersionName: String,
    val appVersionCode: String,
    val serviceProvider: String,
    val timeZone: String,
    val ram: String,
    val rom: String,
    val osVersion: String,
    val screenWidth: String,
    val screenHeight: String,
    val zennonixAppVersionId: String,
    val zennonixAppReleaseVersionId: String,
    val zennonixPlatformId: String,
    val zennonixFrameworkId: String,
    val zennonixAaid: String,
    val zennonixApid: String,
    val zennonixMapId: String,
    val zennonixRsaKey: String
) {
    /**
     * These body fields sit outside the constructor, so the data-class equals, hashCode and copy
     * ignore them: two instances differing only in rowId or sync state compare equal, and copy()
     * resets these fields to the defaults shown.
     */
    var isCurrent: Boolean = true
    var isEnabled: Boolean = true
    var isSynced: Boolean = false
    /**
     * -1 marks an id that is not yet filled in; toValidJson returns null while deviceTypeId,
     * timeZoneId or modelId still holds it.
     */
    var deviceTypeId: Long = -1L
    var timeZoneId: Long = -1L
    var modelId: Long = -1L
    var deviceName: String = ""
    var deviceId: String = ""
    var osVersionId: Long = -1L
    var updatedTime: Long = 0L
    var platform: String = "android"
    var rowId: Int = 0

    /**
     * Uses the descriptive strings rather than the numeric ids, and leaves out
     * appreleaseversionid, the map id and the key.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jSONObject = JSONObject()
        jSONObject.put("appversionid", this.zennonixAppVersionId)
        jSONObject.put("platformid", this.zennonixPlatformId)
        jSONObject.put("aaid", this.zennonixAaid)
        jSONObject.put("apid", this.zennonixApid)
        jSONObject.put("frameworkid", this.zennonixFrameworkId)
        jSONObject.put("devicetype", this.deviceType)
        jSONObject.put("model", this.model)
        jSONObject.put("osversion", this.osVersion)
        jSONObject.put("serviceprovider", this.serviceProvider)
        jSONObject.put("timezone", this.timeZone)
        jSONObject.put("ram", this.ram)
        jSONObject.put("rom", this.rom)
        jSONObject.put("screenwidth", this.screenWidth)
        jSONObject.put("screenheight", this.screenHeight)
        return jSONObject
    }

    /** Returns the id-based payload, or null while any required id is still missing. */
    fun toValidJson(): JSONObject? {
        val jSONObject = JSONObject()
        jSONObject.put("platformid", this.zennonixPlatformId)
        jSONObject.put("devicetypeid", this.deviceTypeId)
        jSONObject.put("apid", this.zennonixApid)
        jSONObject.put("aaid", this.zennonixAaid)
        jSONObject.put("appversionid", this.zennonixAppVersionId)
        jSONObject.put("appreleaseversionid", this.zennonixAppReleaseVersionId)
        jSONObject.put("osversionid", this.osVersionId)
        jSONObject.put("modelid", this.modelId)
        jSONObject.put("frameworkid", this.zennonixFrameworkId)
        jSONObject.put("timezoneid", this.timeZoneId)
        // The whole object is serialized before the id checks to enforce the 10000-character cap.
        // Example: deviceTypeId 7 and modelId 12 with timeZoneId still -1 returns null.
        if (jSONObject.toString().length > 10000 || this.deviceTypeId == -1L || this.timeZoneId == -1L || this.modelId == -1L) {
            return null
        }
        // deviceName and osVersion are not put into this payload, but an empty value in either
        // still withholds it.
        if (this.deviceName.isEmpty()) {
            return null
        }
        if (this.osVersion.isEmpty()) {
            return null
        }
        return jSONObject
    }

    override fun toString(): String {
        // Only the constructor properties appear, under the ZennonixDeviceInfo label; body fields
        // such as rowId, deviceId and the numeric ids are left out.
        return "ZennonixDeviceInfo(uuid=" + this.uuid + ", model=" + this.model + ", deviceType=" + this.deviceType + ", appVersionName=" + this.appVersionName + ", appVersionCode=" + this.appVersionCode + ", serviceProvider=" + this.serviceProvider + ", timeZone=" + this.timeZone + ", ram=" + this.ram + ", rom=" + this.rom + ", osVersion=" + this.osVersion + ", screenWidth=" + this.screenWidth + ", screenHeight=" + this.screenHeight + ", zennonixAppVersionId=" + this.zennonixAppVersionId + ", zennonixAppReleaseVersionId=" + this.zennonixAppReleaseVersionId + ", zennonixPlatformId=" + this.zennonixPlatformId + ", zennonixFrameworkId=" + this.zennonixFrameworkId + ", zennonixAaid=" + this.zennonixAaid + ", zennonixApid=" + this.zennonixApid + ", zennonixMapId=" + this.zennonixMapId + ", zennonixRsaKey=" + this.zennonixRsaKey + ")"
    }
}
