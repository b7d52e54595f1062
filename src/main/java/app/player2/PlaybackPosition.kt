/*
 * Holds one snapshot of playback position, buffered position, duration and percentage.
 */
package app.player2

data class PlaybackPosition(
    val currentPosition: Long,
    val bufferedPosition: Long,
    val duration: Long,
    val positionPercentage: Double
)
