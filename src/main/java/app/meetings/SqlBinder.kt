/*
 * Binds one row's values to a prepared SQL statement in a fixed parameter order, leaving the first
 * parameter null.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement

class SqlBinder(
    val flag: Boolean,
    val timestamp: Long,
    val name: String,
    val text: String
) :
    (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindLong(0, null)
        statement.bindString(1, name)
        statement.bindString(2, text)
        statement.bindBoolean(3, flag)
        statement.bindLong(4, timestamp)
    }
}
