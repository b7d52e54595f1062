package app.state

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Base of the meetings SDK's generated database and query classes (SQLDelight's TransacterImpl),
 * merged with other classes that share its shape: [type] tells them apart, and only the database
 * kinds hand in a SqlDriver as [source].
 */
open class DatabaseWrapper(@JvmField val type: Int, @JvmField val source: Any) : Transacter {
    val driver: SqlDriver get() = source as SqlDriver

    private val transacter by lazy { Impl(driver) }

    override fun transaction(noEnclosing: Boolean, body: TransactionWithoutReturn.() -> Unit) =
        transacter.transaction(noEnclosing, body)

    override fun <R> transactionWithResult(noEnclosing: Boolean, bodyWithReturn: TransactionWithReturn<R>.() -> R): R =
        transacter.transactionWithResult(noEnclosing, bodyWithReturn)

    /** Tells the listeners of the tables that [tableProvider] names that the write [identifier] ran. */
    fun notifyQueries(identifier: Int, tableProvider: ((String) -> Unit) -> Unit) = transacter.notify(identifier, tableProvider)

    /** [notifyQueries] for a notifier written as a plain one-argument function (DatabaseCallback, MembersEmitter). */
    @Suppress("UNCHECKED_CAST")
    fun dispatch(identifier: Int, notifier: Function1<*, *>) = notifyQueries(identifier, notifier as ((String) -> Unit) -> Unit)

    /** "(?, ?, ...)" with [count] placeholders, for an IN list. */
    fun createArguments(count: Int): String = transacter.arguments(count)

    companion object {
        /** "(?,?,...)" with [count] placeholders, as the generated queries build their IN lists. */
        fun createArguments(count: Int): String =
            if (count == 0) "()" else buildString(count * 2 + 1) { append("(?"); repeat(count - 1) { append(",?") }; append(')') }
    }

    private class Impl(driver: SqlDriver) : TransacterImpl(driver) {
        fun notify(identifier: Int, tableProvider: ((String) -> Unit) -> Unit) = notifyQueries(identifier, tableProvider)
        fun arguments(count: Int) = createArguments(count)
    }

    /** [dispatch] under the name the compiled Java jobs call (ClearMemberTablesAction). */
    fun L(identifier: Int, notifier: Function1<*, *>) = dispatch(identifier, notifier)
}

/** A write whose parameter count is left to the driver. */
fun SqlDriver.execute(identifier: Int?, sql: String, binders: SqlPreparedStatement.() -> Unit): QueryResult<Long> =
    execute(identifier, sql, 0, binders)
