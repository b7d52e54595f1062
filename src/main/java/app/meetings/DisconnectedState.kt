/*
 * Wraps a string value and prints it tagged as disconnected.
 */
package app.meetings

data class DisconnectedState(val v: String) : InlineStringValue(v) {
    override fun toString(): String = "DISCONNECTED(v=$v)"
}
