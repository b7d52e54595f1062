package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class ConferenceMessage(
    val conferenceId: String?,
    private val addressMap: Map<String, Address>?,
    private val module: String?,
    val userId: String?,
    private val messageTime: Long?,
    val actionId: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConferenceMessage) {
            return false
        }
        if (this.conferenceId != other.conferenceId) {
            return false
        }
        if (this.addressMap != other.addressMap) {
            return false
        }
        if (this.module != other.module) {
            return false
        }
        if (this.userId != other.userId) {
            return false
        }
        if (this.messageTime != other.messageTime) {
            return false
        }
        if (this.actionId != other.actionId) {
            return false
        }
        return true
    }

    /**
     * Uses the 31-based hash over the six fields that equals compares, in declaration order. Null
     * fields count as 0, and Int overflow wraps. When all fields are null the hash is 0.
     */
    override fun hashCode(): Int {
        return this.actionId.hashCode() + ((this.messageTime.hashCode() + ((this.userId.hashCode() + ((this.module.hashCode() + ((this.addressMap.hashCode() + (this.conferenceId.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)
    }

    override fun toString(): String {
        // Private fields are printed too, e.g. "{conferenceId=c1, addressMap=null, module=null,
        // userId=u1, messageTime=5, actionId=a}".
        val sb = StringBuilder("{conferenceId=")
        sb.append(this.conferenceId)
        sb.append(", addressMap=")
        sb.append(this.addressMap)
        sb.append(", module=")
        sb.append(this.module)
        sb.append(", userId=")
        sb.append(this.userId)
        sb.append(", messageTime=")
        sb.append(this.messageTime)
        sb.append(", actionId=")
        sb.append(this.actionId)
        sb.append("}")
        return sb.toString()
    }
}
