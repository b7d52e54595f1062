/*
 * A serializable wrapper around a single nullable participantList of type qa.f_2; equality, hash
 * and text form all delegate to that value, so two instances with null lists are equal and hash to
 * 0.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal class GetParticipantsDetailsResponse(val participantList: qa.f_2?) {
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
