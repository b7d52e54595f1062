/*
 * Carries the app name, bundle id and meeting action for a meeting connection, alongside
 * connection settings that every instance holds at the same fixed values. Equality looks only at
 * the three constructor values. hashCode also mixes in the fixed settings, which stays consistent
 * because those never vary between instances.
 */
package app.meeting.model

class RTCPMeetingsRemoteConfigs(val appName: String
                                     , val bundleId: String, val meetingAction: MeetingAction) {

    /**
     * These are declared with initializers and no constructor parameters, so they cannot be chosen
     * per instance.
     */
    val baseUrl = "https://meet.example"
    val appAccessKey: String? = null
    val ipVersion: String? = null
    val isCustomDomain = false
    val isCrossOriginEnabled = false
    val usePolling = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is RTCPMeetingsRemoteConfigs) {
            val remoteConfigs = other
            return  appName == remoteConfigs.appName
                    && bundleId == remoteConfigs.bundleId
                    && meetingAction == remoteConfigs.meetingAction
        }
        return false
    }

    override fun hashCode(): Int {
        var result = baseUrl.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + (appAccessKey?.hashCode() ?: 0)
        result = 31 * result + bundleId.hashCode()
        result = 31 * result + meetingAction.hashCode()
        result = 31 * result + (ipVersion?.hashCode() ?: 0)
        result = 31 * result + isCustomDomain.hashCode()
        result = 31 * result + isCrossOriginEnabled.hashCode()
        result = 31 * result + usePolling.hashCode()
        return result
    }

    /**
     * appAccessKey and ipVersion print as null, since both are always null.
     */
    override fun toString(): String {
        return "RTCPMeetingsRemoteConfigs(" +
                "baseUrl=$baseUrl" +
                ", appName=$appName" +
                ", appAccessKey=$appAccessKey" +
                ", bundleId=$bundleId" +
                ", meetingAction=$meetingAction" +
                ", ipVersion=$ipVersion" +
                ", isCustomDomain=$isCustomDomain" +
                ", isCrossOriginEnabled=$isCrossOriginEnabled" +
                ", usePolling=$usePolling)"
    }
}
