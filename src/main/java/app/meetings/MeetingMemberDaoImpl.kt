package app.meetings

import com.belrobex.tv.data.datasource.local.dao.StringBinder

class MeetingMemberDaoImpl(type: Int, source: Any) : TransacterBase(type, source) {

    /**
     * INSERT OR REPLACE replaces a row with a clashing key instead of failing.
     */
    fun insertGlobalPinMember(confId: String, addedTime: Long, userId: String) {
        (driver as DatabaseDriver).execute(
            -521215450,
            "INSERT OR REPLACE INTO GlobalPinMemberEntity(\n    pkId,\n    confId,\n    userId,\n    addedTime\n) VALUES (?, ?, ?, ?)",
            GlobalPinMemberBinder(2, addedTime, confId, userId)
        )
        // Uses the same identifier as execute so that listeners on this query are notified.
        notifyQueries(-521215450, GlobalPinQueryNotifier(20))
    }

    fun deleteSpeakRequestMember(confId: String, userId: String) {
        (driver as DatabaseDriver).execute(
            -583567941,
            "DELETE FROM SpeakRequestMemberEntity WHERE confId = ? AND userId = ?",
            StringBinder(3, confId, userId)
        )
        notifyQueries(-583567941, SpeakRequestQueryNotifier(18))
    }
}
