/*
 * Acts as the bind lambda for a request member statement: a driver calls invoke with the prepared
 * statement, and invoke fills five parameters from the values captured at construction. Both
 * branches of the kind switch bind the same values at the same positions: index 0 gets a null
 * long, 1 and 2 get the conference and user ids, 3 gets the event's value and 4 gets the
 * timestamp.
 */
package app.meetings

import app.holder.TaggedWrapper
import app.meeting.model.MediaType
import app.cash.sqldelight.db.SqlPreparedStatement
import app.state.DatabaseWrapper
import app.webrtc.PayloadHolder

/**
 * Binds the parameters of a request member statement.
 * [kind] tells which of the two call sites created the binder.
 */
class QueryParamsBinder(private val kind: Int, private val conferenceId:String?,private val userId:String, private val event: MediaType?, private val source: DatabaseWrapper, private val timestamp:Long) : Function1<SqlPreparedStatement, Unit> {

    override fun invoke(sqlStatement: SqlPreparedStatement) {
        when(kind) {
            // The cast throws ClassCastException when source is not a RequestMemberDao.
            0-> (source as RequestMemberDao).apply {
                sqlStatement.bindLong(0, null)
                sqlStatement.bindString(1, conferenceId)
                sqlStatement.bindString(2, userId)
                (argument as PayloadHolder).target
                // A null event binds a null string instead of failing.
                sqlStatement.bindString(3, event?.value)
                sqlStatement.bindLong(4, timestamp)
            }
            else -> (source as RequestMemberDao).apply {
                sqlStatement.bindLong(0, null)
                sqlStatement.bindString(1, conferenceId)
                sqlStatement.bindString(2, userId)
                (argument as TaggedWrapper).value
                sqlStatement.bindString(3, event?.value)
                sqlStatement.bindLong(4, timestamp)
            }
        }

    }
}
