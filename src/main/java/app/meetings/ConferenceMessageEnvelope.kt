package app.meetings

import kotlinx.serialization.Serializable

/**
 * This is not a data class, so equality and hashing are written by hand below over the same five
 * fields. Keep toString, hashCode and equals in step when adding a field.
 */
@Serializable
class ConferenceMessageEnvelope(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    @Serializable(with = AnyValueMapSerializer::class)
    val stageIdMap: Map<String, Any?>?,
    val actionId: String?
) {

    override fun toString(): String {
        return "{" +
                "conferenceId=" + conferenceId +
                ", messageTime=" + messageTime +
                ", module=" + module +
                ", stageIdMap=" + stageIdMap +
                ", actionId=" + actionId +
                '}'
    }

    /**
     * Null fields contribute 0. The stageIdMap part depends on the hashCode of every map value.
     */
    override fun hashCode(): Int {
        var result = conferenceId?.hashCode() ?: 0
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (module?.hashCode() ?: 0)
        result = 31 * result + (stageIdMap?.hashCode() ?: 0)
        result = 31 * result + (actionId?.hashCode() ?: 0)
        return result
    }

    /**
     * stageIdMap compares by map equality, so the maps must hold the same keys with values that
     * are equal by equals().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConferenceMessageEnvelope) return false

        if (conferenceId != other.conferenceId) return false
        if (messageTime != other.messageTime) return false
        if (module != other.module) return false
        if (stageIdMap != other.stageIdMap) return false
        if (actionId != other.actionId) return false

        return true
    }
}
