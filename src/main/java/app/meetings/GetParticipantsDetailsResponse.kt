/*
 * A serializable wrapper around a single nullable participantList of type JsonArray; equality, hash
 * and text form all delegate to that value, so two instances with null lists are equal and hash to
 * 0.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonArray

@Serializable(with = GetParticipantsDetailsResponseSerializer::class)
internal class GetParticipantsDetailsResponse(val participantList: JsonArray?) {
    /** The same list under the name the meetings client reads it by. */
    val participants: JsonArray? get() = participantList

    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, participantList: JsonArray?) :
        this(participantList) {
        if (seen1 and 0x1 != 0x1) throwMissingFieldException(seen1, 0x1, GetParticipantsDetailsResponseSerializer.descriptor)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetParticipantsDetailsResponse) return false

        if (participantList != other.participantList) return false

        return true
    }

    override fun hashCode(): Int {
        return participantList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GetParticipantsDetailsResponse(participantList=$participantList)"
    }
}
