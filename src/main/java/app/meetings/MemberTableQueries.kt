package app.meetings

import app.cash.sqldelight.Query
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember

// The member actions' names for the member tables: each class writes one table through the DAO that
// holds it, and then tells that table's listeners.

/** GlobalPinMemberEntity: the members pinned for everyone. */
class GlobalPinQueries(private val dao: MeetingMemberDaoImpl) {
    fun insertMember(confId: String, addedTime: Long, userId: String) = dao.insertGlobalPinMember(confId, addedTime, userId)

    fun deleteMember(confId: String, userId: String) {
        val sql = "DELETE FROM GlobalPinMemberEntity WHERE confId = ? AND userId = ?"
        dao.driver.execute(sql.hashCode(), sql, 2) {
            bindString(0, confId)
            bindString(1, userId)
        }
        dao.notifyQueries(sql.hashCode()) { emit -> emit("GlobalPinMemberEntity") }
    }
}

/** SpeakRequestMemberEntity: the members who asked to speak. */
class SpeakRequestQueries(private val dao: MeetingMemberDaoImpl) {
    /** INSERT OR REPLACE, so a repeated request leaves one row. */
    fun insertRequest(confId: String, userId: String, addedTime: Long) {
        val sql = "INSERT OR REPLACE INTO SpeakRequestMemberEntity(pkId, confId, userId, addedTime) VALUES (?, ?, ?, ?)"
        dao.driver.execute(sql.hashCode(), sql, 4) {
            bindLong(0, null)
            bindString(1, confId)
            bindString(2, userId)
            bindLong(3, addedTime)
        }
        dao.notifyQueries(sql.hashCode()) { emit -> emit("SpeakRequestMemberEntity") }
    }

    fun deleteRequest(confId: String, userId: String) = dao.deleteSpeakRequestMember(confId, userId)
}

/** SpotLightMemberEntity: the spotlighted members. */
class SpotLightQueries(private val dao: MeetingMemberDao) {
    fun insertMember(confId: String, addedTime: Long, userId: String) = dao.insertSpotLightMember(confId, addedTime, userId)

    fun deleteMember(confId: String, userId: String) = dao.deleteSpotLightMember(confId, userId)

    /** The spotlighted members, at most seven, the longest spotlighted first. */
    @Suppress("UNCHECKED_CAST")
    fun getRequests(confId: String): Query<RTCPMeetingsMember> =
        SpotLightMembersQuery(dao, confId, MeetingQueryFunction(10, dao)) as Query<RTCPMeetingsMember>
}

/** LocalPinMemberEntity: the members this device pinned. */
class LocalPinQueries(private val dao: MeetingMemberDaoImpl) {
    fun deleteMember(confId: String, userId: String) = dao.removePinnedRole(confId, userId)
}

// The client's DAOs by the tables the member actions write.
val RtcpMeetingsClient.globalPinDao: GlobalPinQueries get() = GlobalPinQueries(messageDao)
val RtcpMeetingsClient.speakRequestDao: SpeakRequestQueries get() = SpeakRequestQueries(aclDao)
val RtcpMeetingsClient.memberListDao: SpotLightQueries get() = SpotLightQueries(eventDao)
val RtcpMeetingsClient.requestsQueries: SpotLightQueries get() = SpotLightQueries(eventDao)
val RtcpMeetingsClient.requestMemberDao: RequestMemberDao get() = cacheStore
val RtcpMeetingsClient.meetingsMemberDao: MeetingMemberDao get() = conferenceDao
val RtcpMeetingsClient.localPinDao: LocalPinQueries get() = LocalPinQueries(roomDao)

/** A member's role, as the leave action resets it. */
fun MeetingMemberDao.updatePinType(confId: String, userId: String, role: ParticipantRole?) = updateRole(confId, userId, role)

/** Co-hosts listed by the page sync get the secondary admin role. */
fun MeetingMemberDao.updateRoleAsAdmin(confId: String, userId: String) = updateRole(confId, userId, ParticipantRole.SECONDARY_ADMIN)
