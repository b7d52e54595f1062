/*
 * Data class wrapping a string value, printed as ICE_CONNECTED with that value.
 */
package app.meetings


internal data class IceConnectedState(
    val value: String,
) : InlineStringValue(value) {

    override fun toString(): String = "ICE_CONNECTED(v=$value)"
}
