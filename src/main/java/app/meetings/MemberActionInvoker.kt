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
     * Without a type, the action defaults to 6: a waiting-room request insert.
     */
    constructor(holder: MemberQueryCallback, confId: String, userId: String) : this(holder, confId, userId, 6)

    /**
     * Types 0 through 8 each run one DAO call.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        when (type) {
            0 -> holder.globalPinDao.deleteMember(confId, userId)
            // The timestamp is taken when the action runs, not when it is built.
            1 -> holder.globalPinDao.insertMember(confId, holder.currentTime(), userId)
            2 -> {
                val addedTime = holder.currentTime()
                holder.speakRequestDao.insertRequest(confId, userId, addedTime)
            }
            3 -> holder.speakRequestDao.deleteRequest(confId, userId)
            4 -> holder.memberListDao.insertMember(confId, holder.currentTime(), userId)
            5 -> holder.memberListDao.deleteMember(confId, userId)
            6 -> holder.requestMemberDao.insertRequest(confId, userId, RequestType.WAITING_ROOM, holder.currentTime())
            7 -> holder.meetingsMemberDao.updateSpeaking(confId, userId)
            8 -> holder.meetingsMemberDao.updateRoleAsAdmin(confId, userId)
            else -> {
                holder.meetingsMemberDao.updatePinType(confId, userId, ParticipantRole.NONE)
                holder.localPinDao.deleteMember(confId, userId)
            }
        }
    }
}
