package app.meetings

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.meetings.model.RequestType
import com.belrobex.tv.data.datasource.local.dao.RequestMemberBinder

// Type 0 writes waiting-room requests, any other type writes share requests.
class RequestMemberDao(
    driver: SqlDriver,
    val adapter: Any,
    private val type: Int,
) : TransacterImpl(driver) {

    /**
     * This always deletes from ShareRequestMemberEntity, whatever type the DAO was built with.
     */
    fun deleteRequest(confId: String?, userId: String, requestType: RequestType?) {
        driver.execute(
            -93204575,
            "DELETE FROM ShareRequestMemberEntity WHERE confId = ? AND userId = ? AND requestType = ?",
            3,
            RequestMemberBinder(confId, userId, this, requestType, 8),
        )
        // Notifying only after the write means listeners of the table re-query and see the change.
        notifyQueries(-93204575) { emit -> emit("ShareRequestMemberEntity") }
    }

    fun insertRequest(
        confId: String?,
        userId: String,
        requestType: RequestType?,
        addedTime: Long,
    ) {
        // With INSERT OR REPLACE, a row that conflicts on a unique constraint is replaced instead
        // of failing. A repeated request therefore leaves a single row.
        when (type) {
            0 -> {
                // The parameter count of 5 must match the placeholders in the statement.
                driver.execute(
                    580682044,
                    "INSERT OR REPLACE INTO WaitingRequestMemberEntity(\n    pkId,\n    confId,\n    userId,\n    requestType,\n    addedTime\n) VALUES (?, ?, ?, ?, ?)",
                    5,
                    DaoTask(confId, userId, this, requestType, addedTime, 0),
                )
                notifyQueries(580682044) { emit -> emit("WaitingRequestMemberEntity") }
            }
            else -> {
                driver.execute(
                    1956848060,
                    "INSERT OR REPLACE INTO ShareRequestMemberEntity(\n    pkId,\n    confId,\n    userId,\n    requestType,\n    addedTime\n) VALUES (?, ?, ?, ?, ?)",
                    5,
                    DaoTask(confId, userId, this, requestType, addedTime, 1),
                )
                notifyQueries(1956848060) { emit -> emit("ShareRequestMemberEntity") }
            }
        }
    }
}
