/*
 * A SQLDelight Query over spotlight members, built in one of two forms picked by the mapper type
 * passed to the constructor. The member-list form joins SpotLightMemberEntity to
 * MeetingsMemberEntity. The exists form checks SpotLightMemberEntity alone. Listener registration,
 * SQL execution and toString all branch on the same variant, so each form watches exactly the
 * tables its SQL reads.
 */
package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

// Variant 0 is getSpotLightMembersList, variant 1 is isSpotLightMembersAvailable.
class SpotLightMembersQuery : Query<Any> {
    /**
     * This is set only by the constructor overload. The MultiActionLambda one gives 1 (the
     * exists check), and the MeetingQueryFunction one gives 0 (the member list).
     */
    private val variant: Int
    /**
     * This provides the driver used for listeners and for running the statements.
     */
    private val database: MeetingMemberDao
    /**
     * This is the only bound parameter of both statements. It is public so the binder built in
     * execute can read it.
     */
    val confId: String

    /**
     * The mapper is cast to a cursor function for the Query base class, which applies it to the
     * rows.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        mapper: MultiActionLambda,
    ) : super(mapper as (SqlCursor) -> Any) {
        this.variant = 1
        this.database = database
        this.confId = confId
    }

    constructor(
        database: MeetingMemberDao,
        confId: String,
        mapper: MeetingQueryFunction,
    ) : super(mapper as (SqlCursor) -> Any) {
        this.variant = 0
        this.database = database
        this.confId = confId
    }

    override fun addListener(listener: Query.Listener) {
        when (variant) {
            // The member list reads both tables, so a change to either one notifies the listener.
            // The exists check only watches the spotlight table.
            0 -> database.driver.addListener("MeetingsMemberEntity", "SpotLightMemberEntity", listener = listener)
            else -> database.driver.addListener("SpotLightMemberEntity", listener = listener)
        }
    }

    /**
     * Each statement is given its own integer identifier and a parameter count of 1. The binder
     * object, built from this query, fills in the placeholder.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        return when (variant) {
            // This returns at most 7 spotlight members, oldest addedTime first. It keeps only rows
            // whose joined member has viewType 'user' in the same conference.
            0 -> database.driver.executeQuery(-899318267,
                "SELECT MeetingsMemberEntity.pkId, MeetingsMemberEntity.confId, MeetingsMemberEntity.userId, MeetingsMemberEntity.name, MeetingsMemberEntity.viewType, MeetingsMemberEntity.memberType, MeetingsMemberEntity.role, MeetingsMemberEntity.audioEnabled, MeetingsMemberEntity.enableAudioRestricted, MeetingsMemberEntity.enableVideoRestricted, MeetingsMemberEntity.videoEnabled, MeetingsMemberEntity.speaking, MeetingsMemberEntity.ringing, MeetingsMemberEntity.addedTime, MeetingsMemberEntity.audioWeight, MeetingsMemberEntity.stagePosition, MeetingsMemberEntity.stageStreamId, MeetingsMemberEntity.gridStreamId, MeetingsMemberEntity.gridPageNumber, MeetingsMemberEntity.firstJoinedTime, MeetingsMemberEntity.joinedTime, MeetingsMemberEntity.pinnedSeq, MeetingsMemberEntity.deviceType, SpotLightMemberEntity.userId FROM SpotLightMemberEntity LEFT JOIN MeetingsMemberEntity ON SpotLightMemberEntity.userId = MeetingsMemberEntity.userId AND SpotLightMemberEntity.confId = MeetingsMemberEntity.confId WHERE SpotLightMemberEntity.confId = ? AND MeetingsMemberEntity.viewType = 'user' ORDER BY SpotLightMemberEntity.addedTime ASC LIMIT 7",
                mapper,
                1,
                MeetingQueryFunction(5, this) as (SqlPreparedStatement) -> Unit
            )
            else -> database.driver.executeQuery(1911700742,
                "SELECT EXISTS(SELECT 1 FROM SpotLightMemberEntity WHERE confId = ? LIMIT 1)",
                mapper,
                1,
                MeetingQueryFunction(8, this) as (SqlPreparedStatement) -> Unit
            )
        }
    }

    /**
     * The table lists must match addListener exactly, or the listener stays registered.
     */
    override fun removeListener(listener: Query.Listener) {
        when (variant) {
            0 -> database.driver.removeListener("MeetingsMemberEntity", "SpotLightMemberEntity", listener = listener)
            else -> database.driver.removeListener("SpotLightMemberEntity", listener = listener)
        }
    }

    /**
     * The returned text names the .sq file and the query label for each variant.
     */
    override fun toString(): String = when (variant) {
        0 -> "SpotLightMemberEntity.sq:getSpotLightMembersList"
        else -> "SpotLightMemberEntity.sq:isSpotLightMembersAvailable"
    }
}
