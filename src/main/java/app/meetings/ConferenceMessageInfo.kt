package app.meetings

import kotlinx.serialization.Serializable

/**
 * Two infos are equal only when conferenceId, module, userIds and messageTime all match. userIds
 * is compared as a list, so order matters.
 */
@Serializable
class ConferenceMessageInfo(val conferenceId: String?,
                            val module: String?,
                            val userIds: List<String>?,
                            val messageTime: Long?) {

    override fun equals(any: Any?): Boolean {
        if (this === any) {
            return true
        } else if (any !is ConferenceMessageInfo) {
            return false
        } else {
            if (this.conferenceId != any.conferenceId) {
                return false
            } else if (this.module != any.module) {
                return false
            } else if (this.userIds != any.userIds) {
                return false
            } else if (this.messageTime != any.messageTime) {
                return false
            } else {
                return true
            }
        }
    }

    /**
     * Uses a 31-multiplier hash in equals' field order, and a null field contributes 0. With
     * conferenceId hashing to h and the other fields null, the result is h·31³. With all fields
     * null, the result is 0.
     */
    override fun hashCode(): Int {
        var conferenceHashCode: Int = 0
        if ((conferenceId == null)) {
            conferenceHashCode = 0
        } else {
            conferenceHashCode = conferenceId.hashCode()
        }
        var nameHashCode: Int = 0
        if ((module == null)) {
            nameHashCode = 0
        } else {
            nameHashCode = module.hashCode()
        }
        var userIdsHashCode: Int = 0
        if ((userIds == null)) {
            userIdsHashCode = 0
        } else {
            userIdsHashCode = userIds.hashCode()
        }
        var messageHashCode: Int = 0
        if ((messageTime == null)) {
            messageHashCode = 0
        } else {
            messageHashCode = messageTime.hashCode()
        }
        // Keep this order in step with equals when adding fields.
        return ((conferenceHashCode * 31 + nameHashCode) * 31 + userIdsHashCode) * 31 + messageHashCode
    }

    override fun toString(): String {
        return "{conferenceId=" + this.conferenceId + ", module=" + this.module + ", userIds=" + this.userIds + ", messageTime=" + this.messageTime + "}"
    }
}
