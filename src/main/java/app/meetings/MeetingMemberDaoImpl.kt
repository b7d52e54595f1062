/*
 * Writes and reads per-conference member rows through the SQL driver: global and local pins, speak
 * requests and screen-share requests. Each write runs one statement with 0-based bound parameters.
 * It then notifies listeners registered under the touched table's name, the same name the query
 * objects below are built with. Inserts use INSERT OR REPLACE, so a conflicting row is replaced
 * instead of failing.
 */
package app.meetings

import app.state.DatabaseWrapper

class MeetingMemberDaoImpl(type: Int, source: Any) : DatabaseWrapper(type, source) {

    fun insertGlobalPinMember(confId: String, addedTime: Long, userId: String) {
        // The fixed number is the statement identifier, and the same value keys the notification
        // below; the other methods derive theirs from the SQL text.
        driver.execute(
            -521215450,
            "INSERT OR REPLACE INTO GlobalPinMemberEntity(\n    pkId,\n    confId,\n    userId,\n    addedTime\n) VALUES (?, ?, ?, ?)",
            4
        ) {
            bindLong(0, null)
            bindString(1, confId)
            bindString(2, userId)
            bindLong(3, addedTime)
        }
        notifyQueries(-521215450) { emit -> emit("GlobalPinMemberEntity") }
    }

    fun deleteSpeakRequestMember(confId: String, userId: String) {
        driver.execute(
            -583567941,
            "DELETE FROM SpeakRequestMemberEntity WHERE confId = ? AND userId = ?",
            2
        ) {
            bindString(0, confId)
            bindString(1, userId)
        }
        notifyQueries(-583567941) { emit -> emit("SpeakRequestMemberEntity") }
    }

    /** Unpins [userId]'s global pin in [confId]. */
    fun deleteGlobalPinMember(confId: String, userId: String) {
        val sql = "DELETE FROM GlobalPinMemberEntity WHERE confId = ? AND userId = ?"
        // The SQL's hashCode gives a stable identifier per statement text, so execute and
        // notifyQueries share one id on every call.
        driver.execute(sql.hashCode(), sql, 2) {
            bindString(0, confId)
            bindString(1, userId)
        }
        notifyQueries(sql.hashCode()) { emit -> emit("GlobalPinMemberEntity") }
    }

    /** A speak request of [userId] in [confId], made at [addedTime]; a repeated request replaces the row. */
    fun insertSpeakRequestMember(confId: String, userId: String, addedTime: Long) {
        val sql = "INSERT OR REPLACE INTO SpeakRequestMemberEntity(pkId, confId, userId, addedTime) VALUES (?, ?, ?, ?)"
        driver.execute(sql.hashCode(), sql, 4) {
            bindLong(0, null)
            bindString(1, confId)
            bindString(2, userId)
            bindLong(3, addedTime)
        }
        notifyQueries(sql.hashCode()) { emit -> emit("SpeakRequestMemberEntity") }
    }

    /**
     * Delegates with the same argument order (addedTime before userId); insertSpeakRequestMember
     * takes userId before addedTime.
     */
    fun upsertGlobalPinned(confId: String, addedTime: Long, userId: String) = insertGlobalPinMember(confId, addedTime, userId)

    /** A local pin: INSERT OR REPLACE, as for the global pins. */
    fun upsertPinned(confId: String, addedTime: Long, userId: String) {
        val sql = "INSERT OR REPLACE INTO LocalPinMemberEntity(pkId, confId, userId, addedTime) VALUES (?, ?, ?, ?)"
        driver.execute(sql.hashCode(), sql, 4) {
            bindLong(0, null)
            bindString(1, confId)
            bindString(2, userId)
            bindLong(3, addedTime)
        }
        notifyQueries(sql.hashCode()) { emit -> emit("LocalPinMemberEntity") }
    }

    fun removePinnedRole(confId: String, userId: String) {
        val sql = "DELETE FROM LocalPinMemberEntity WHERE confId = ? AND userId = ?"
        driver.execute(sql.hashCode(), sql, 2) {
            bindString(0, confId)
            bindString(1, userId)
        }
        notifyQueries(sql.hashCode()) { emit -> emit("LocalPinMemberEntity") }
    }

    /** The user ids pinned for everyone in [confId], in the order they were pinned. */
    fun info(confId: String?): app.cash.sqldelight.Query<String> = MemberTableQuery(
        driver, "GlobalPinMemberEntity", "SELECT userId FROM GlobalPinMemberEntity WHERE confId = ? ORDER BY addedTime ASC", listOf(confId)
    ) { it.getString(0)!! }

    /** The latest screen-share request in [confId] since [time] by someone other than [userId]. */
    fun getScreenSharer(confId: String?, time: Long, userId: String): app.cash.sqldelight.Query<ScreenShareAction> = MemberTableQuery(
        driver, "ShareRequestMemberEntity",
        "SELECT confId, userId, addedTime FROM ShareRequestMemberEntity WHERE confId = ? AND requestType = 'screen' AND addedTime >= ? AND userId != ? ORDER BY addedTime DESC LIMIT 1",
        listOf(confId, time, userId)
    ) { ScreenShareAction(it.getString(0), it.getString(1), it.getLong(2), null) }
}
