/*
 * Binds a key and a list of strings to a SqlDelight prepared statement, choosing the layout by
 * variant. Variants 9 and 3 first bind true or false at index 0 and shift the rest by one. For
 * example, variant 3 with ["a","b"] binds false, key, a, b at indices 0 to 3.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement

class SqlStatementBinder(val key: String, val collections: Collection<String>, val variant: Int) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(p1: SqlPreparedStatement) {
        when (variant){
            9->{
                p1.bindBoolean(0, true)
                p1.bindString(1, key)
                collections.forEachIndexed { index, it ->
                    p1.bindString(2 + index, it)
                }
            }
            3->{
                p1.bindBoolean(0, false)
                p1.bindString(1, key)
                collections.forEachIndexed { index, it ->
                    p1.bindString(2 + index, it)
                }
            }
            else->{
                // Any other variant puts the key at index 0 and the strings from index 1.
                p1.bindString(0, key)
                collections.forEachIndexed { index, it ->
                    p1.bindString(1 + index, it )
                }
            }
        }

    }

}
