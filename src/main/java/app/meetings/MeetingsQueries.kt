package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.meeting.model.RTCPMeetingsMember

/**
 * The member reads of the meetings loader: the local member's row, the meeting's members and the
 * stage members, each a query on the member tables that re-runs when they change.
 */
class MeetingsQueries(private val dao: MeetingMemberDao) {
    fun getMyMeetings(confId: String, userId: String): Query<RTCPMeetingsMember> =
        MeetingMemberQuery(dao, confId, userId, ParticipantRowMapper(dao, 0))

    fun getMeetingParticipants(confId: String): Query<RTCPMeetingsMember> =
        MeetingParticipantsQuery(dao, confId, ParticipantRowMapper(dao, 0))

    fun getStageRequests(confId: String, limit: Int): Query<RTCPMeetingsMember> =
        StageMembersQuery(dao, confId, limit.toLong(), ParticipantRowMapper(dao, 0))
}

/** Every user member of the meeting that holds a role, in the order they were added. */
internal class MeetingParticipantsQuery<out T : Any>(
    private val database: MeetingMemberDao,
    val conferenceId: String,
    mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
        database.driver.addListener("MeetingsMemberEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
        database.driver.removeListener("MeetingsMemberEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        database.driver.executeQuery(
            identifier = null,
            sql = "SELECT pkId, confId, userId, name, viewType, memberType, role, audioEnabled, enableAudioRestricted, enableVideoRestricted, videoEnabled, speaking, ringing, addedTime, audioWeight, stagePosition, stageStreamId, gridStreamId, gridPageNumber, firstJoinedTime, joinedTime, pinnedSeq, deviceType FROM MeetingsMemberEntity WHERE confId = ? AND viewType = 'user' AND role != 'NONE' ORDER BY addedTime ASC",
            mapper = mapper,
            parameters = 1,
            binders = { bindString(0, conferenceId) },
        )

    override fun toString(): String = "MeetingsMemberEntity.sq:getMeetingParticipants"
}
