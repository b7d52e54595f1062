/*
 * Runs one of three fixed SQL reads over the meeting member tables for a single conference, chosen
 * by which constructor built the object. execute binds conferenceId into the chosen statement and
 * passes the driver's cursor to the caller's mapper. addListener and removeListener subscribe to
 * table changes so the query can be re-run when its tables change. toString names the .sq query
 * each variant comes from.
 */
package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

// variant 0: member count, 1: screen share, 2: secondary admin user ids
class MeetingMembersQueries : Query<Any> {
    /**
     * Set by the constructor used: the ParticipantRowMapper overload gives 1, the MembersEmitter
     * overload gives 0, and the overload with the extra byte gives 2.
     */
    val variant: Int
    /**
     * The database whose driver runs the statements and holds the listeners.
     */
    val database: MeetingMemberDao
    val conferenceId: String

    constructor(
        database: MeetingMemberDao,
        conferenceId: String,
        callback: ParticipantRowMapper
    ) : super(callback as (SqlCursor) -> Any) {
        this.variant = 1
        this.database = database
        this.conferenceId = conferenceId
    }

    constructor(
        database: MeetingMemberDao,
        conferenceId: String,
        callback: MembersEmitter
    ) : super(callback as (SqlCursor) -> Any) {
        this.variant = 0
        this.database = database
        this.conferenceId = conferenceId
    }

    constructor(
        database: MeetingMemberDao,
        conferenceId: String,
        callback: MembersEmitter,
        button: Byte
    ) : super(callback as (SqlCursor) -> Any) {
        this.variant = 2
        this.database = database
        this.conferenceId = conferenceId
    }

    /**
     * The first argument of each executeQuery is the statement's identifier, which SQLDelight
     * drivers use to cache the prepared statement; the last is the number of ? parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = when (this.variant) {
        // Counts users whose role is not NONE, leaving out anyone with a waiting request for the
        // same conference whose type is other than approved_waiting_room. The outer query and the
        // subquery each take confId, so conferenceId is bound at both position 0 and position 1.
        0 -> this.database.driver.executeQuery(
            -985494506,
            "SELECT COUNT(pkId) FROM MeetingsMemberEntity WHERE confId = ? AND viewType = 'user' AND role != 'NONE' AND userId NOT IN (SELECT userId FROM WaitingRequestMemberEntity WHERE confId = ? AND requestType != 'approved_waiting_room')",
            mapper, 2
        ) {
            bindString(0, conferenceId)
            bindString(1, conferenceId)
        }
        // Returns at most one screen-share row for a non-silent member with a role other than
        // NONE; the mapper reads the columns in the order listed.
        1 -> this.database.driver.executeQuery(
            503159979,
            "SELECT MeetingsMemberEntity.pkId, MeetingsMemberEntity.confId, MeetingsMemberEntity.userId, MeetingsMemberEntity.name, MeetingsMemberEntity.viewType, MeetingsMemberEntity.memberType, MeetingsMemberEntity.role, MeetingsMemberEntity.audioEnabled, MeetingsMemberEntity.enableAudioRestricted, MeetingsMemberEntity.enableVideoRestricted, MeetingsMemberEntity.videoEnabled, MeetingsMemberEntity.speaking, MeetingsMemberEntity.ringing, MeetingsMemberEntity.addedTime, MeetingsMemberEntity.audioWeight, MeetingsMemberEntity.stagePosition, MeetingsMemberEntity.stageStreamId, MeetingsMemberEntity.gridStreamId, MeetingsMemberEntity.gridPageNumber, MeetingsMemberEntity.firstJoinedTime, MeetingsMemberEntity.joinedTime, MeetingsMemberEntity.pinnedSeq, MeetingsMemberEntity.deviceType FROM MeetingsMemberEntity WHERE confId = ? AND memberType != 'silent' AND role != 'NONE' AND viewType = 'screen_share' LIMIT 1",
            mapper, 1
        ) {
            bindString(0, conferenceId)
        }
        else -> this.database.driver.executeQuery(
            -1454961654,
            "SELECT userId FROM MeetingsMemberEntity WHERE confId = ? AND viewType = 'user' AND memberType != 'silent' AND role = 'CALL_SECONDARY_ADMIN'",
            mapper, 1
        ) {
            // Reached for every variant other than 0 and 1, listing the user ids of non-silent
            // members with the CALL_SECONDARY_ADMIN role.
            bindString(0, conferenceId)
        }
    }

    /**
     * Variant 0 also watches WaitingRequestMemberEntity because its count reads that table. These
     * table lists must match the tables each query in execute reads, or changes go unnoticed.
     */
    override fun addListener(listener: Query.Listener) {
        when (this.variant) {
            0 -> this.database.driver.addListener(*arrayOf("MeetingsMemberEntity", "WaitingRequestMemberEntity"), listener = listener)
            1 -> this.database.driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            else -> this.database.driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
        }
    }

    /**
     * Uses the same table lists as addListener for each variant, so the two stay in step.
     */
    override fun removeListener(listener: Query.Listener) {
        when (this.variant) {
            0 -> this.database.driver.removeListener(*arrayOf("MeetingsMemberEntity", "WaitingRequestMemberEntity"), listener = listener)
            1 -> this.database.driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            else -> this.database.driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
        }
    }

    /**
     * Falls back to the secondary admin name for any variant other than 0 and 1, matching execute.
     */
    override fun toString(): String {
        return when (this.variant) {
            0 -> "MeetingsMemberEntity.sq:getMeetingMembersCountExcludingMemberRoleNone"
            1 -> "MeetingsMemberEntity.sq:getScreenShare"
            else -> "MeetingsMemberEntity.sq:getSecondaryAdminUserIds"
        }
    }
}
