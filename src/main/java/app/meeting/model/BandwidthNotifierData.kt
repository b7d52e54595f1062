package app.meeting.model

/**
 * Data class for bandwidth change notifications
 * @param operation The type of bandwidth operation
 * @param accept Function to accept the bandwidth change
 * @param ignore Function to ignore the bandwidth change
 */
data class BandwidthNotifierData(
    val operation: BandwidthOperation,
    val accept: () -> Unit,
    val ignore: () -> Unit
)
