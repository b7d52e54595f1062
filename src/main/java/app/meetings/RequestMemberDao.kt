/*
 * Data access for request-member tables through a SqlDriver: it deletes share requests and upserts
 * a request row into the waiting-room or share table, depending on the type passed at
 * construction. Each write calls notifyQueries with the statement's identifier and table name, so
 * listeners of that table are told about the change. The two update methods reuse the same INSERT
 * OR REPLACE.
 */
package app.meetings

import app.cash.sqldelight.db.SqlDriver
import app.meeting.model.MediaType as RequestType
import app.state.DatabaseWrapper

// Type 0 writes waiting-room requests, any other type writes share requests.
class RequestMemberDao(
    driver: SqlDriver,
    val argument: Any,
    type: Int,
) : DatabaseWrapper(type, driver) {

    /**
     * Deletes only from ShareRequestMemberEntity, whatever the construction type. A null confId or
     * requestType binds SQL NULL, and since a comparison with NULL is never true, such calls
     * delete nothing.
     */
    fun deleteRequest(confId: String?, userId: String, requestType: RequestType?) {
        driver.execute(
            -93204575,
            "DELETE FROM ShareRequestMemberEntity WHERE confId = ? AND userId = ? AND requestType = ?",
            3,
        ) {
            bindString(0, confId)
            bindString(1, userId)
            bindString(2, requestType?.value)
        }
        notifyQueries(-93204575) { emit -> emit("ShareRequestMemberEntity") }
    }

    fun insertRequest(
        confId: String?,
        userId: String,
        requestType: RequestType?,
        addedTime: Long,
    ) {
        // INSERT OR REPLACE replaces a row that conflicts with an existing key instead of
        // rejecting it, so repeated calls act as upserts.
        when (type) {
            0 -> {
                driver.execute(
                    580682044,
                    "INSERT OR REPLACE INTO WaitingRequestMemberEntity(\n    pkId,\n    confId,\n    userId,\n    requestType,\n    addedTime\n) VALUES (?, ?, ?, ?, ?)",
                    5,
                    QueryParamsBinder(0, confId, userId, requestType, this, addedTime),
                )
                notifyQueries(580682044) { emit -> emit("WaitingRequestMemberEntity") }
            }
            else -> {
                driver.execute(
                    1956848060,
                    "INSERT OR REPLACE INTO ShareRequestMemberEntity(\n    pkId,\n    confId,\n    userId,\n    requestType,\n    addedTime\n) VALUES (?, ?, ?, ?, ?)",
                    5,
                    QueryParamsBinder(1, confId, userId, requestType, this, addedTime),
                )
                notifyQueries(1956848060) { emit -> emit("ShareRequestMemberEntity") }
            }
        }
    }

    /** A request row stamped with [addedTime] again, as DispatchTask writes it (the same upsert). */
    fun updateTimestamp(confId: String?, userId: String, requestType: RequestType?, addedTime: Long) =
        insertRequest(confId, userId, requestType, addedTime)

    /** A screen-share request row, as MemberUpdateAction names the write. */
    fun updateScreenSharer(confId: String?, userId: String, requestType: RequestType?, addedTime: Long) =
        insertRequest(confId, userId, requestType, addedTime)
}
