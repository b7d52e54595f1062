/*
 * Two SQLDelight queries share one column list and three bound parameters (conference id, LIKE
 * pattern, row limit). The WithDevice subclass overrides only the table list and the SQL, so
 * execute and the listener methods in the base class run its joined form unchanged. Listeners are
 * attached to every table in the list, so a write to any of them notifies observers to run the
 * query again. The mapper passed in must read columns by the positions these SELECTs give.
 */
package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

/**
 * The 23 member columns, at positions 0 to 22, come first in both SELECTs. The mapper reads them
 * at the same positions whichever query runs, and the WithDevice query's extra columns start at
 * position 23.
 */
private const val MEMBER_COLUMNS = "MeetingsMemberEntity.pkId, MeetingsMemberEntity.confId, MeetingsMemberEntity.userId, MeetingsMemberEntity.name, MeetingsMemberEntity.viewType, MeetingsMemberEntity.memberType, MeetingsMemberEntity.role, MeetingsMemberEntity.audioEnabled, MeetingsMemberEntity.enableAudioRestricted, MeetingsMemberEntity.enableVideoRestricted, MeetingsMemberEntity.videoEnabled, MeetingsMemberEntity.speaking, MeetingsMemberEntity.ringing, MeetingsMemberEntity.addedTime, MeetingsMemberEntity.audioWeight, MeetingsMemberEntity.stagePosition, MeetingsMemberEntity.stageStreamId, MeetingsMemberEntity.gridStreamId, MeetingsMemberEntity.gridPageNumber, MeetingsMemberEntity.firstJoinedTime, MeetingsMemberEntity.joinedTime, MeetingsMemberEntity.pinnedSeq, MeetingsMemberEntity.deviceType"

/**
 * The user members of conference [confId] whose name matches [searchTerm] (a LIKE pattern), at most
 * [limit] of them, by name. The WithDevice form also reads each member's spotlight, global pin and
 * local pin rows (the row mapper's kind 1).
 */
open class SearchMembersQuery<out T : Any>(
    private val dao: MeetingMemberDao,
    private val confId: String,
    private val limit: Int,
    private val searchTerm: String,
    mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
    /**
     * Both vals are read only in methods called after construction, so a subclass's overriding
     * values are the ones used.
     */
    protected open val tables = arrayOf("MeetingsMemberEntity")
    protected open val sql = "SELECT $MEMBER_COLUMNS FROM MeetingsMemberEntity WHERE MeetingsMemberEntity.confId = ? AND MeetingsMemberEntity.viewType = 'user' AND MeetingsMemberEntity.name LIKE ? ORDER BY MeetingsMemberEntity.name LIMIT ?"

    override fun addListener(listener: Query.Listener) = dao.driver.addListener(*tables, listener = listener)

    override fun removeListener(listener: Query.Listener) = dao.driver.removeListener(*tables, listener = listener)

    /**
     * The null identifier and 3 parameters go to the driver; the bind indices below are 0-based
     * and follow the order of the ? marks in the SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        dao.driver.executeQuery(null, sql, mapper, 3) {
            bindString(0, confId)
            // The term is bound as given. Wildcards are the caller's to add (for example "%an%"
            // matches "Dana"), and with no ESCAPE clause any % or _ typed by a user also acts as a
            // wildcard.
            bindString(1, searchTerm)
            bindLong(2, limit.toLong())
        }

    override fun toString(): String = "MeetingsMemberEntity.sq:searchMembers"
}

class SearchMembersWithDeviceQuery<out T : Any>(
    dao: MeetingMemberDao,
    confId: String,
    limit: Int,
    searchTerm: String,
    mapper: (SqlCursor) -> T,
) : SearchMembersQuery<T>(dao, confId, limit, searchTerm, mapper) {
    /**
     * The pin and spotlight tables are listed here, so a change in any of them also refreshes this
     * search.
     */
    override val tables = arrayOf("MeetingsMemberEntity", "SpotLightMemberEntity", "GlobalPinMemberEntity", "LocalPinMemberEntity")
    /**
     * The LEFT JOINs keep members with no matching row and give NULL in that column. Each join
     * matches on both userId and confId, so a pin in another conference is not counted.
     */
    override val sql = "SELECT $MEMBER_COLUMNS, SpotLightMemberEntity.userId, GlobalPinMemberEntity.userId, LocalPinMemberEntity.userId FROM MeetingsMemberEntity LEFT JOIN SpotLightMemberEntity ON MeetingsMemberEntity.userId = SpotLightMemberEntity.userId AND MeetingsMemberEntity.confId = SpotLightMemberEntity.confId LEFT JOIN GlobalPinMemberEntity ON MeetingsMemberEntity.userId = GlobalPinMemberEntity.userId AND MeetingsMemberEntity.confId = GlobalPinMemberEntity.confId LEFT JOIN LocalPinMemberEntity ON MeetingsMemberEntity.userId = LocalPinMemberEntity.userId AND MeetingsMemberEntity.confId = LocalPinMemberEntity.confId WHERE MeetingsMemberEntity.confId = ? AND MeetingsMemberEntity.viewType = 'user' AND MeetingsMemberEntity.name LIKE ? ORDER BY MeetingsMemberEntity.name LIMIT ?"

    override fun toString(): String = "MeetingsMemberEntity.sq:searchMembersWithDevice"
}
