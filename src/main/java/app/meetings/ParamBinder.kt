/*
 * Binds query parameters to a SQLDelight prepared statement by tag. Tags 12 and 13 bind only
 * property at index 0. Any other tag binds key at 0, property at 1 and each state item from index
 * 2 on, so state [a, b] lands at 2 and 3, and the query needs exactly state.size placeholders
 * after the first two.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement

class ParamBinder(
    val key: Boolean,
    val property: String?,
    val state: Collection<String>,
    // Both modes bind the same parameters.
    val tag: Int
) : (SqlPreparedStatement) -> Unit {
    /** Binds only [property] (the conference id) at index 0: tags 12 and 13. */
    constructor(confId: String?, tag: Int) : this(false, confId, emptyList(), tag)

    override fun invoke(statement: SqlPreparedStatement) {
        when (tag) {
            12, 13 -> statement.bindString(0, property)
            0 -> {
                statement.bindBoolean(0, key)
                statement.bindString(1, property)
                state.forEachIndexed { index, item ->
                    statement.bindString(index + 2, item)
                }
            }
            else -> {
                statement.bindBoolean(0, key)
                statement.bindString(1, property)
                state.forEachIndexed { index, item ->
                    statement.bindString(index + 2, item)
                }
            }
        }
    }
}
