/*
 * A comparator whose compare always throws NullPointerException, with the first argument's text as
 * the message.
 */
package app.meetings

import java.util.Comparator

class ThrowingComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        throw NullPointerException(o1.toString());
    }
}
