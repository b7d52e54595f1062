/*
 * Serves as one callback type with two jobs chosen by selector: binding a NULL, two strings and a
 * timestamp to a prepared SQL statement, or adding list rows to a lazy list scope. The first
 * constructor takes the selector and the binding values; the second fixes selector 3 and stores
 * the list and a per-item callback in the same fields.
 */
package app.meetings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.cash.sqldelight.db.SqlPreparedStatement
import app.common.IndexLambda
import app.ui.RowItemContent

/**
 * Selectors 0 to 2 bind the parameters of a statement; selector 3 adds one
 * lazy row item for each entry of the list.
 */
class StatementBinder3 : (Any?) -> Any? {
    val selector: Int
    val timestampMillis: Long
    /**
     * Holds a String for selectors 0 to 2 and the item list for selector 3; extra holds the second
     * string or the item callback.
     */
    val payload: Any?
    val extra: Any?

    constructor(selector: Int, timestampMillis: Long, payload: String, extra: String) {
        this.selector = selector
        this.payload = payload
        this.extra = extra
        this.timestampMillis = timestampMillis
    }

    constructor(payload: List<*>, timestampMillis: Long, extra: Function1<*, *>) {
        this.selector = 3
        this.payload = payload
        this.timestampMillis = timestampMillis
        this.extra = extra
    }

    /**
     * Always returns Unit; for selectors 0 to 2 the statement needs at least four parameters,
     * indices 0 to 3.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.selector) {
            0 -> {
                val first = this@StatementBinder3.payload as String?
                val second = this@StatementBinder3.extra as String?
                val statement = p1 as SqlPreparedStatement
                // Index 0 is always bound to NULL, whatever the selector.
                statement.bindLong(0, null)
                statement.bindString(1, first)
                statement.bindString(2, second)
                statement.bindLong(3, this@StatementBinder3.timestampMillis)
            }
            1 -> {
                val first = this@StatementBinder3.payload as String?
                val second = this@StatementBinder3.extra as String?
                val statement = p1 as SqlPreparedStatement
                statement.bindLong(0, null)
                statement.bindString(1, first)
                statement.bindString(2, second)
                statement.bindLong(3, this@StatementBinder3.timestampMillis)
            }
            2 -> {
                val first = this@StatementBinder3.payload as String?
                val second = this@StatementBinder3.extra as String?
                val statement = p1 as SqlPreparedStatement
                statement.bindLong(0, null)
                statement.bindString(1, first)
                statement.bindString(2, second)
                statement.bindLong(3, this@StatementBinder3.timestampMillis)
            }
            else -> {
                // This branch is reached for every selector other than 0 to 2, so building with
                // the first constructor and any such selector makes this String-to-List cast
                // throw.
                val items = this@StatementBinder3.payload as List<*>
                val onItem = this@StatementBinder3.extra as Function1<*, *>
                val scope = p1 as LazyListScope
                val size = items.size
                val contentType = IndexLambda(17, items)
                val itemContent = RowItemContent(items, this@StatementBinder3.timestampMillis, onItem)
                val content = composableLambdaInstance(-632812321, true, itemContent)
                @Suppress("UNCHECKED_CAST")
                scope.items(size, null, contentType, content as @Composable LazyItemScope.(Int) -> Unit)
            }
        }
        return Unit
    }
}
