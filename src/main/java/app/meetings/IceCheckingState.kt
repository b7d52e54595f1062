/*
 * Wraps one string as an inline string value that prints as ICE_CHECKING(v=...).
 */
package app.meetings


data class IceCheckingState(val v: String) : InlineStringValue(v) {
    override fun toString() = "ICE_CHECKING(v=${v})"
}
