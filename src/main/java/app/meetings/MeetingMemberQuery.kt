/*
 * Backs nine read queries over meeting member tables with one Query subclass. Each constructor
 * fixes queryIndex, the database object and the two key values, and the overload chosen decides
 * which query an instance runs. execute sends that index's SQL to the driver with two parameters.
 * addListener and removeListener register the listener under the table names that same SQL reads,
 * so a change notified for any of those tables can re-run it. The row mapper given to the
 * superclass turns each cursor row into T, while the mapper passed to execute decides how the
 * cursor is read.
 */
package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement
import app.state.DatabaseWrapper

// One class for several generated member queries; queryIndex picks the query and its tables.
// The trailing Byte, Char and Int parameters only tell constructors with the same mapper type apart.
class MeetingMemberQuery<out T : Any> : Query<T> {

    /**
     * Fixed at construction to a value from 0 to 8. Every when in this class branches on it, so
     * the SQL in execute, the table keys in both listener methods and the label in toString must
     * agree for each index.
     */
    val queryIndex: Int
    /**
     * Typed as DatabaseWrapper, but holds the MeetingMemberDao or MeetingMemberDaoImpl the
     * constructor received; each branch casts it back to that type to reach the driver, so the
     * index and the stored type stay paired.
     */
    val database: DatabaseWrapper
    /**
     * Only the constructor for index 1 accepts a null confId, while userId may be null for indices
     * 0, 2, 3 and 4; both are kept for the binder, which receives this query instance.
     */
    val confId: String?
    val userId: String?

    constructor(
        database: MeetingMemberDaoImpl,
        confId: String,
        userId: String,
        mapper: MultiActionLambda,
    ) : super(mapper as (SqlCursor) -> T) {
        // Index 8 is the only query built from MeetingMemberDaoImpl, matching the else branches
        // that cast database to that type.
        this.queryIndex = 8
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * A DatabaseCallback mapper selects index 4, the videoEnabled lookup.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String?,
        mapper: DatabaseCallback,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 4
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * A ParticipantRowMapper without a marker selects index 1, the full member row with its
     * spotlight and pin joins; this is the only overload where confId may be null.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String?,
        userId: String,
        mapper: ParticipantRowMapper,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 1
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * With a Byte marker the same mapper type selects index 2, the memberType lookup.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String?,
        mapper: ParticipantRowMapper,
        marker: Byte,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 2
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * With a Char marker it selects index 3, the full member row again, with the predicates in
     * another order and a different binder.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String?,
        mapper: ParticipantRowMapper,
        marker: Char,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 3
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * A MembersEmitter without a marker selects index 0, the audioEnabled lookup.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String?,
        mapper: MembersEmitter,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 0
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * With a Byte marker a MembersEmitter selects index 5, the ringing column.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String,
        mapper: MembersEmitter,
        marker: Byte,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 5
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * With a Char marker it selects index 6, the CALL_PARTICIPANT existence check.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String,
        mapper: MembersEmitter,
        marker: Char,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 6
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * With an Int marker it selects index 7, the check for a member of the 'user' view type.
     */
    constructor(
        database: MeetingMemberDao,
        confId: String,
        userId: String,
        mapper: MembersEmitter,
        marker: Int,
    ) : super(mapper as (SqlCursor) -> T) {
        this.queryIndex = 7
        this.database = database
        this.confId = confId
        this.userId = userId
    }

    /**
     * Returns whatever the given mapper makes of the cursor; the superclass's executeAsOne,
     * executeAsList and similar calls supply a mapper that applies the row mapper to each row.
     * Each branch declares 2 parameters for its two placeholders, and the identifier lets the
     * driver cache the prepared statement per query.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        // queryIndex never changes, so an instance always runs the same statement; every value
        // outside 0 to 7 falls to the else branch, which only index 8 reaches.
        return when (queryIndex) {
            // LIMIT 1 yields zero or one row, and no row when the member is absent or its viewType
            // is not 'user'.
            0 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = 1626630450,
                sql = "SELECT audioEnabled FROM MeetingsMemberEntity WHERE confId = ? AND userId = ? AND viewType = 'user' LIMIT 1",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(2, this) as (SqlPreparedStatement) -> Unit
            )
            // LEFT JOIN keeps the member row when it is in none of the three spotlight or pin
            // tables; their userId columns then come back null, so a non-null value marks that
            // state. Without LIMIT, several rows return if several member rows share confId,
            // userId and viewType, or a joined table holds more than one match.
            1 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = 252259839,
                sql = "SELECT MeetingsMemberEntity.pkId, MeetingsMemberEntity.confId, MeetingsMemberEntity.userId, MeetingsMemberEntity.name, MeetingsMemberEntity.viewType, MeetingsMemberEntity.memberType, MeetingsMemberEntity.role, MeetingsMemberEntity.audioEnabled, MeetingsMemberEntity.enableAudioRestricted, MeetingsMemberEntity.enableVideoRestricted, MeetingsMemberEntity.videoEnabled, MeetingsMemberEntity.speaking, MeetingsMemberEntity.ringing, MeetingsMemberEntity.addedTime, MeetingsMemberEntity.audioWeight, MeetingsMemberEntity.stagePosition, MeetingsMemberEntity.stageStreamId, MeetingsMemberEntity.gridStreamId, MeetingsMemberEntity.gridPageNumber, MeetingsMemberEntity.firstJoinedTime, MeetingsMemberEntity.joinedTime, MeetingsMemberEntity.pinnedSeq, MeetingsMemberEntity.deviceType, SpotLightMemberEntity.userId, GlobalPinMemberEntity.userId, LocalPinMemberEntity.userId FROM MeetingsMemberEntity LEFT JOIN SpotLightMemberEntity ON MeetingsMemberEntity.userId = SpotLightMemberEntity.userId AND MeetingsMemberEntity.confId = SpotLightMemberEntity.confId LEFT JOIN GlobalPinMemberEntity ON MeetingsMemberEntity.userId = GlobalPinMemberEntity.userId AND MeetingsMemberEntity.confId = GlobalPinMemberEntity.confId LEFT JOIN LocalPinMemberEntity ON MeetingsMemberEntity.userId = LocalPinMemberEntity.userId AND MeetingsMemberEntity.confId = LocalPinMemberEntity.confId WHERE MeetingsMemberEntity.confId = ? AND MeetingsMemberEntity.userId = ? AND MeetingsMemberEntity.viewType = 'user'",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(2, this) as (SqlPreparedStatement) -> Unit
            )
            // Same filter and LIMIT 1 as index 0, reading memberType instead.
            2 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = 232250894,
                sql = "SELECT memberType FROM MeetingsMemberEntity WHERE confId = ? AND userId = ? AND viewType = 'user' LIMIT 1",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(2, this) as (SqlPreparedStatement) -> Unit
            )
            // Same columns and joins as index 1; the userId test comes last here, but the
            // placeholders still come in confId, userId order.
            3 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = -1789637248,
                sql = "SELECT MeetingsMemberEntity.pkId, MeetingsMemberEntity.confId, MeetingsMemberEntity.userId, MeetingsMemberEntity.name, MeetingsMemberEntity.viewType, MeetingsMemberEntity.memberType, MeetingsMemberEntity.role, MeetingsMemberEntity.audioEnabled, MeetingsMemberEntity.enableAudioRestricted, MeetingsMemberEntity.enableVideoRestricted, MeetingsMemberEntity.videoEnabled, MeetingsMemberEntity.speaking, MeetingsMemberEntity.ringing, MeetingsMemberEntity.addedTime, MeetingsMemberEntity.audioWeight, MeetingsMemberEntity.stagePosition, MeetingsMemberEntity.stageStreamId, MeetingsMemberEntity.gridStreamId, MeetingsMemberEntity.gridPageNumber, MeetingsMemberEntity.firstJoinedTime, MeetingsMemberEntity.joinedTime, MeetingsMemberEntity.pinnedSeq, MeetingsMemberEntity.deviceType, SpotLightMemberEntity.userId, GlobalPinMemberEntity.userId, LocalPinMemberEntity.userId FROM MeetingsMemberEntity LEFT JOIN SpotLightMemberEntity ON MeetingsMemberEntity.userId = SpotLightMemberEntity.userId AND MeetingsMemberEntity.confId = SpotLightMemberEntity.confId LEFT JOIN GlobalPinMemberEntity ON MeetingsMemberEntity.userId = GlobalPinMemberEntity.userId AND MeetingsMemberEntity.confId = GlobalPinMemberEntity.confId LEFT JOIN LocalPinMemberEntity ON MeetingsMemberEntity.userId = LocalPinMemberEntity.userId AND MeetingsMemberEntity.confId = LocalPinMemberEntity.confId WHERE MeetingsMemberEntity.confId = ? AND MeetingsMemberEntity.viewType = 'user' AND MeetingsMemberEntity.userId = ?",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(6, this) as (SqlPreparedStatement) -> Unit
            )
            // Same lookup as index 0 for videoEnabled; no row means no matching member of the user
            // view type.
            4 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = 180885399,
                sql = "SELECT videoEnabled FROM MeetingsMemberEntity WHERE confId = ? AND userId = ? AND viewType = 'user' LIMIT 1",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(9, this) as (SqlPreparedStatement) -> Unit
            )
            // No LIMIT here, so each matching row comes back.
            5 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = 1148375720,
                sql = "SELECT ringing FROM MeetingsMemberEntity WHERE confId = ? AND userId = ? AND viewType = 'user'",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(11, this) as (SqlPreparedStatement) -> Unit
            )
            // EXISTS always yields exactly one row holding 0 or 1, so a missing member reads as 0
            // rather than as an empty result. This check filters on role, not on viewType.
            6 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = -19638963,
                sql = "SELECT EXISTS(SELECT 1 FROM MeetingsMemberEntity WHERE confId = ? AND role = 'CALL_PARTICIPANT' AND userId = ? LIMIT 1)",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(12, this) as (SqlPreparedStatement) -> Unit
            )
            // Same one-row EXISTS shape, checking for a member whose viewType is 'user'.
            7 -> (database as MeetingMemberDao).driver.executeQuery(
                identifier = 1956672173,
                sql = "SELECT EXISTS(SELECT 1 FROM MeetingsMemberEntity WHERE confId = ? AND viewType = 'user' AND userId = ? LIMIT 1)",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(13, this) as (SqlPreparedStatement) -> Unit
            )
            else -> (database as MeetingMemberDaoImpl).driver.executeQuery(
                identifier = -1738638855,
                sql = "SELECT EXISTS(SELECT 1 FROM GlobalPinMemberEntity WHERE confId = ? AND userId = ? LIMIT 1)",
                mapper = mapper,
                parameters = 2,
                binders = MeetingQueryFunction(15, this) as (SqlPreparedStatement) -> Unit
            )
        }
    }

    /**
     * Registers the listener under the tables the query's SQL reads, so a write the driver
     * notifies for any of them marks the results as changed.
     */
    override fun addListener(listener: Query.Listener) {
        when (queryIndex) {
            // Single-table queries listen on MeetingsMemberEntity alone, the only table their SQL
            // reads.
            0 -> (database as MeetingMemberDao).driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            // Indices 1 and 3 join four tables, so a spotlight or pin change notifies them as well
            // as a member change.
            1 -> (database as MeetingMemberDao).driver.addListener(
                *arrayOf("MeetingsMemberEntity", "SpotLightMemberEntity", "GlobalPinMemberEntity", "LocalPinMemberEntity"),
                listener = listener
            )
            2 -> (database as MeetingMemberDao).driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            3 -> (database as MeetingMemberDao).driver.addListener(
                *arrayOf("MeetingsMemberEntity", "SpotLightMemberEntity", "GlobalPinMemberEntity", "LocalPinMemberEntity"),
                listener = listener
            )
            4 -> (database as MeetingMemberDao).driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            5 -> (database as MeetingMemberDao).driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            6 -> (database as MeetingMemberDao).driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            7 -> (database as MeetingMemberDao).driver.addListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            else -> (database as MeetingMemberDaoImpl).driver.addListener(*arrayOf("GlobalPinMemberEntity"), listener = listener)
        }
    }

    /**
     * Uses the same keys as addListener for each index, so the listener is detached from every
     * table it was added under; changing one table list without the other would leave it partly
     * registered.
     */
    override fun removeListener(listener: Query.Listener) {
        when (queryIndex) {
            0 -> (database as MeetingMemberDao).driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            1 -> (database as MeetingMemberDao).driver.removeListener(
                *arrayOf("MeetingsMemberEntity", "SpotLightMemberEntity", "GlobalPinMemberEntity", "LocalPinMemberEntity"),
                listener = listener
            )
            2 -> (database as MeetingMemberDao).driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            3 -> (database as MeetingMemberDao).driver.removeListener(
                *arrayOf("MeetingsMemberEntity", "SpotLightMemberEntity", "GlobalPinMemberEntity", "LocalPinMemberEntity"),
                listener = listener
            )
            4 -> (database as MeetingMemberDao).driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            5 -> (database as MeetingMemberDao).driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            6 -> (database as MeetingMemberDao).driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            7 -> (database as MeetingMemberDao).driver.removeListener(*arrayOf("MeetingsMemberEntity"), listener = listener)
            else -> (database as MeetingMemberDaoImpl).driver.removeListener(*arrayOf("GlobalPinMemberEntity"), listener = listener)
        }
    }

    /**
     * Labels each index with its source file and query name; index 8 is the only one from
     * GlobalPinMemberEntity.
     */
    override fun toString(): String {
        return when (queryIndex) {
            0 -> "MeetingsMemberEntity.sq:getAudioStatusById"
            1 -> "MeetingsMemberEntity.sq:getMeetingMemberById"
            2 -> "MeetingsMemberEntity.sq:getMemberTypeById"
            3 -> "MeetingsMemberEntity.sq:getSingleUserTypeMeetingMember"
            4 -> "MeetingsMemberEntity.sq:getVideoStatusById"
            5 -> "MeetingsMemberEntity.sq:isMeetingsMemberRinging"
            6 -> "MeetingsMemberEntity.sq:isMemberAlreadyParticipant"
            7 -> "MeetingsMemberEntity.sq:isMemberUserViewTypeAvailable"
            else -> "GlobalPinMemberEntity.sq:isGlobalPinMemberAvailable"
        }
    }
}
