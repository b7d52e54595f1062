/*
 * Records one RTCP connection log entry: action id, sub-category, session, stage, creation time
 * and two optional extra values. The entry is read and written through RTCPLogSerializer. The
 * stage and state getters expose message and subCategory under other names without storing
 * anything. Equality and hashing cover all seven properties.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable(with = RTCPLogSerializer::class)
class RtcpLog(
    val actionId: Long,
    val subCategory: ConnectionState,
    val sessionId: String,
    val message: ConnectionStage,
    val createdTime: Long,
    val additionalInfo2: SignalType?,
    val additionalInfo3: InlineStringValue?
) {
    /** The stage and the sub-category under the names the tracker's teardown reads. */
    val stage get() = message
    val state get() = subCategory

    /**
     * The extra values compare by their own equals, so a ConnectedState in additionalInfo3 matches
     * another when their v strings are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RtcpLog) {
            return false
        }
        if (this.actionId != other.actionId) {
            return false
        }
        if (this.subCategory != other.subCategory) {
            return false
        }
        if (this.sessionId != other.sessionId) {
            return false
        }
        if (this.message != other.message) {
            return false
        }
        if (this.createdTime != other.createdTime) {
            return false
        }
        if (this.additionalInfo2 != other.additionalInfo2) {
            return false
        }
        if (this.additionalInfo3 != other.additionalInfo3) {
            return false
        }
        return true
    }

    /**
     * Null extras add 0, and each Long folds its high and low halves. With actionId 1 and every
     * other part hashing to 0, the result is 31 to the sixth, 887503681.
     */
    override fun hashCode(): Int {
        return this.additionalInfo3.hashCode() + ((this.additionalInfo2.hashCode() + ((this.createdTime.hashCode() + ((this.message.hashCode() + ((this.sessionId.hashCode() + ((this.subCategory.hashCode() + (this.actionId.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)
    }

    override fun toString(): String {
        // The text opens with RTCPLog( and closes with a parenthesis, unlike the brace form of the
        // message classes.
        val sb = StringBuilder("RTCPLog(actionId=")
        sb.append(this.actionId)
        sb.append(", subCategory=")
        sb.append(this.subCategory)
        sb.append(", sessionId=")
        sb.append(this.sessionId)
        sb.append(", message=")
        sb.append(this.message)
        sb.append(", createdTime=")
        sb.append(this.createdTime)
        sb.append(", additionalInfo2=")
        sb.append(this.additionalInfo2)
        sb.append(", additionalInfo3=")
        sb.append(this.additionalInfo3)
        sb.append(")")
        return sb.toString()
    }
}
