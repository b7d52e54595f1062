/*
 * Defines a SQLDelight query for the stage members of one conference. It returns users in
 * MeetingsMemberEntity that are not silent, have a role, have the user view type, are not
 * spotlighted and have no waiting request other than an approved waiting-room one, ordered by
 * stagePosition. Listeners are attached to all three tables the SQL reads, so a change in any of
 * them notifies the query.
 */
package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

internal class StageMembersQuery<out T : Any>(
    private val database: MeetingMemberDao,
    confId: String,
    val timestamp: Long,
    mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
    val conferenceId: String = confId

    /**
     * This table list must match the tables in the SQL; a table the query reads but that is left
     * out here would not notify listeners when it changes.
     */
    override fun addListener(listener: Query.Listener) {
        database.driver.addListener(
            *arrayOf(
                "MeetingsMemberEntity",
                "SpotLightMemberEntity",
                "WaitingRequestMemberEntity",
            ),
            listener = listener,
        )
    }

    /**
     * Uses the same three table names as addListener, so the listener is detached from each table
     * it was added to.
     */
    override fun removeListener(listener: Query.Listener) {
        database.driver.removeListener(
            *arrayOf(
                "MeetingsMemberEntity",
                "SpotLightMemberEntity",
                "WaitingRequestMemberEntity",
            ),
            listener = listener,
        )
    }

    override fun toString(): String = "MeetingsMemberEntity.sq:getStageMembers"

    /**
     * The four binders fill the placeholders in order: the conference id for the main table and
     * for both subqueries, then timestamp as the LIMIT, so a timestamp of 20 returns at most 20
     * rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        // parameters must equal the number of placeholders bound below.
        return database.driver.executeQuery(
            identifier = -1042381469,
            sql = "SELECT MeetingsMemberEntity.pkId, MeetingsMemberEntity.confId, MeetingsMemberEntity.userId, MeetingsMemberEntity.name, MeetingsMemberEntity.viewType, MeetingsMemberEntity.memberType, MeetingsMemberEntity.role, MeetingsMemberEntity.audioEnabled, MeetingsMemberEntity.enableAudioRestricted, MeetingsMemberEntity.enableVideoRestricted, MeetingsMemberEntity.videoEnabled, MeetingsMemberEntity.speaking, MeetingsMemberEntity.ringing, MeetingsMemberEntity.addedTime, MeetingsMemberEntity.audioWeight, MeetingsMemberEntity.stagePosition, MeetingsMemberEntity.stageStreamId, MeetingsMemberEntity.gridStreamId, MeetingsMemberEntity.gridPageNumber, MeetingsMemberEntity.firstJoinedTime, MeetingsMemberEntity.joinedTime, MeetingsMemberEntity.pinnedSeq, MeetingsMemberEntity.deviceType FROM MeetingsMemberEntity WHERE confId = ? AND memberType != 'silent' AND role != 'NONE' AND viewType = 'user' AND userId NOT IN (SELECT userId FROM SpotLightMemberEntity WHERE confId = ?) AND userId NOT IN (SELECT userId FROM WaitingRequestMemberEntity WHERE confId = ? AND requestType != 'approved_waiting_room') ORDER BY stagePosition ASC LIMIT ?",
            mapper = mapper,
            parameters = 4,
            binders = {
                bindString(0, conferenceId)
                bindString(1, conferenceId)
                bindString(2, conferenceId)
                bindLong(3, timestamp)
            },
        )
    }
}
