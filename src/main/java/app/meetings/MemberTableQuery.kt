package app.meetings

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * A read on one of the member tables, its values bound as parameters (strings and longs, a null as
 * NULL), that re-runs when [table] changes.
 */
class MemberTableQuery<out T : Any>(
    private val driver: SqlDriver,
    private val table: String,
    private val sql: String,
    private val args: List<Any?>,
    mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
        driver.addListener(table, listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
        driver.removeListener(table, listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, sql, mapper, args.size) {
            args.forEachIndexed { i, value ->
                when (value) {
                    is Long -> bindLong(i, value)
                    is Int -> bindLong(i, value.toLong())
                    else -> bindString(i, value?.toString())
                }
            }
        }

    override fun toString(): String = "$table:$sql"
}
