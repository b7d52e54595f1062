package app.meetings

/**
 * Sub-category of a connection event: the job a connection step runs for. [value] is the text
 * written to the RTCP log ("Undefined", "JoinMeeting", ...).
 */
enum class ConnectionState {
    UNDEFINED,
    START_MEETING,
    JOIN_MEETING,
    RECONNECT_AUDIO_UPSTREAM,
    RECONNECT_VIDEO_UPSTREAM,
    RECONNECT_SCREEN_SHARE_UPSTREAM,
    RECONNECT_AUDIO_DOWNSTREAM,
    RECONNECT_VIDEO_DOWNSTREAM,
    RECONNECT_SCREEN_SHARE_DOWNSTREAM,
    RECONNECT_DATA_CHANNEL,
    SCREEN_SHARE,
    STOP_SCREEN_SHARE,
    ENABLE_AUDIO,
    DISABLE_AUDIO,
    ENABLE_VIDEO,
    DISABLE_VIDEO,
    NETWORK_STATUS,
    IP_VERSION_INFO,
    BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT,
    WMS_INFO,
    WMS_CONNECTION,
    DEVICE_CHANGE,
    BANDWIDTH_NOTIFICATION,
    SWITCH_LAYOUT,
    LEAVE_MEETING,
    END_MEETING,
    VALIDATE;

    val value: String = name.split('_').joinToString("") { it.lowercase().replaceFirstChar(Char::uppercase) }

    /** -1 for the states that only record information (no connection attempt, so no ICE timeout). */
    val sourcePriority: Long
        get() = if (this == UNDEFINED || this == NETWORK_STATUS || this == IP_VERSION_INFO ||
            this == BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT || this == WMS_INFO || this == DEVICE_CHANGE) -1L else 0L
}
