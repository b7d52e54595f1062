package app.tracking

/**
 * Told when the device's tracking status changes (DeviceTrackingStatus.statusListener, set by the
 * app).
 */
interface TrackingListener {
    /** What the listener is to be handed with the notice; null skips the notice. */
    fun getConfig(): Any?

    suspend fun onTrackingUpdated(config: Any)
}
