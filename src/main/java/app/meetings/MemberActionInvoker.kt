/*
 * Transaction callback that applies one member change through the RtcpMeetingsClient's query
 * objects, chosen by an integer type. The changes cover pins, speak requests, spotlight, the
 * waiting-room request, the speaking flag and admin role, plus a fallback that clears role and
 * pin. Inserts stamp the row with the holder's current time.
 */
package app.meetings

import app.cash.sqldelight.TransactionWithoutReturn
import app.meeting.model.ParticipantRole
import app.meeting.model.MediaType as RequestType
import app.meetings.RtcpMeetingsClient as MemberQueryCallback

// Runs one member update inside a transaction, selected by type.
class MemberActionInvoker(
    private val holder: MemberQueryCallback,
    private val confId: String,
    private val userId: String,
    private val type: Int,
) : (TransactionWithoutReturn) -> Unit {

    /**
     * The secondary constructor defaults type to 6, the waiting-room request insert.
     */
    constructor(holder: MemberQueryCallback, confId: String, userId: String) : this(holder, confId, userId, 6)

    override fun invoke(transaction: TransactionWithoutReturn) {
        when (type) {
            0 -> holder.globalPinQueries.deleteGlobalPinMember(confId, userId)
            1 -> holder.globalPinQueries.insertGlobalPinMember(confId, holder.currentTime(), userId)
            2 -> {
                val addedTime = holder.currentTime()
                holder.aclDao.insertSpeakRequestMember(confId, userId, addedTime)
            }
            3 -> holder.aclDao.deleteSpeakRequestMember(confId, userId)
            4 -> holder.eventDao.insertSpotLightMember(confId, holder.currentTime(), userId)
            5 -> holder.eventDao.deleteSpotLightMember(confId, userId)
            6 -> holder.cacheStore.insertRequest(confId, userId, RequestType.WAITING_ROOM, holder.currentTime())
            7 -> holder.memberQueries.updateSpeaking(confId, userId)
            8 -> holder.memberQueries.updateRoleAsAdmin(confId, userId)
            else -> {
                // Any type outside 0 to 8 resets the role to NONE and then removes the pinned
                // role.
                holder.memberQueries.updateRole(confId, userId, ParticipantRole.NONE)
                holder.pinQueries.removePinnedRole(confId, userId)
            }
        }
    }
}
