/*
 * Holds a member event with five nullable fields, serialized by the plugin-generated serializer.
 * equals, hashCode and toString each cover all five fields in declaration order.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
class MemberEvent(
    val conferenceId: String?,
    val userId: String?,
    val memberType: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    /**
     * Fields are compared with ==, so two events match when their nulls sit in the same places.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MemberEvent) {
            return false
        }
        if (this.conferenceId != other.conferenceId) {
            return false
        }
        if (this.userId != other.userId) {
            return false
        }
        if (this.memberType != other.memberType) {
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

    override fun hashCode(): Int {
        // Null fields add 0. With only conferenceId set, hashing to h, the result is h times 31 to
        // the fourth, 923521h, wrapping on Int overflow.
        return this.actionId.hashCode() + ((this.messageTime.hashCode() + ((this.memberType.hashCode() + ((this.userId.hashCode() + (this.conferenceId.hashCode() * 31)) * 31)) * 31)) * 31)
    }

    override fun toString(): String {
        val sb = StringBuilder("{conferenceId=")
        sb.append(this.conferenceId)
        sb.append(", userId=")
        sb.append(this.userId)
        sb.append(", memberType=")
        sb.append(this.memberType)
        sb.append(", messageTime=")
        sb.append(this.messageTime)
        sb.append(", actionId=")
        sb.append(this.actionId)
        sb.append("}")
        return sb.toString()
    }
}
