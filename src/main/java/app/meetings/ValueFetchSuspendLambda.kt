/*
 * Returns the value of the peer connection's stats, or null when either is missing.
 */
package app.meetings

internal suspend inline fun DataChannelConnection.fetchValue(): Any? {
    return peerConnection?.getStats2()?.value
}
