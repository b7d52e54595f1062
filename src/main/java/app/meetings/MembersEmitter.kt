/*
 * Depending on kind, either notifies a callback that MeetingsMemberEntity changed or reads a
 * single non-null value from column 0 of a cursor row. Notifier branches receive a callback and
 * pass it the table name. Mapper branches 1, 3, 4, 6, 23 and 25 return column 0 as a Long, Boolean
 * or String. Every other kind, including any above 28, behaves as a notifier.
 */
package app.meetings

import app.cash.sqldelight.db.SqlCursor

/**
 * Table-change notifiers and single-column cursor mappers for the
 * MeetingsMemberEntity queries, selected by [kind].
 */
public class MembersEmitter(val kind: Int) : Function1<Any?, Any?> {
    /**
     * A notifier kind given a cursor, or a mapper kind given a callback, fails with a
     * ClassCastException.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        // The callback gets the table name as its only argument. Its return value is discarded,
        // and Unit is returned.
        0 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        // The !! turns a NULL in column 0 into a NullPointerException rather than a null result.
        1 -> (p0 as SqlCursor).getLong(0)!!
        2 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        // Branches 3, 4, 23 and 25 are the same Boolean mapper.
        3 -> (p0 as SqlCursor).getBoolean(0)!!
        4 -> (p0 as SqlCursor).getBoolean(0)!!
        5 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        // This is the only String mapper; a NULL in column 0 throws.
        6 -> (p0 as SqlCursor).getString(0)!!
        7 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        8 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        9 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        10 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        11 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        12 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        13 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        14 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        15 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        16 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        17 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        18 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        19 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        20 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        21 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        22 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        23 -> (p0 as SqlCursor).getBoolean(0)!!
        24 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        25 -> (p0 as SqlCursor).getBoolean(0)!!
        26 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        27 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        28 -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            Unit
        }
        else -> {
            (p0 as Function1<Any?, Any?>).invoke("MeetingsMemberEntity")
            // Kinds above 28 land here and notify with the same table name as the numbered
            // notifier branches.
            Unit
        }
    }
}
