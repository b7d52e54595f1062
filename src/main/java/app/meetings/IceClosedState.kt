/*
 * Wraps a string value and prints it tagged as ICE closed.
 */
package app.meetings

data class IceClosedState(val v: String) : InlineStringValue(v) {
    override fun toString(): String = "ICE_CLOSED(v=$v)"
}
