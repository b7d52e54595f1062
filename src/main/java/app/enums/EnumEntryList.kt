/*
 * Exposes an enum's constant array as a read-only, serializable list. Positional reads go straight
 * to the array. Membership and index lookups use each constant's ordinal as the array position to
 * check, then confirm the match by identity.
 */
package app.enums

import java.io.Serializable

/**
 * Implementation of [EnumEntries] based on the array of enum constant entries.
 */
internal class EnumEntryList<T : Enum<T>>(private val entries: Array<out T>) :
    AbstractList<T>(),
    EnumEntries<T>,
    Serializable {

    override val size: Int get() = entries.size

    /**
     * The explicit check makes the message report both values, e.g. "index: 5, size: 3" for a
     * three-entry list.
     */
    override operator fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    /**
     * Runs in constant time. An ordinal past the array end makes getOrNull return null, and a
     * different constant at that slot fails the identity test, so both give false.
     */
    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Uses the same ordinal check as indexOf, so it always returns the same result.
     */
    override fun lastIndexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }
}
