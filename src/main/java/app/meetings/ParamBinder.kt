package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Binds key at index 0, property at 1, then each state item from index 2. A three-item state fills
 * indices 2 to 4.
 */
class ParamBinder(
    val key: Boolean,
    val property: String?,
    val state: Collection<String>,
    // Both modes bind the same parameters.
    val tag: Int
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        when (tag) {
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
