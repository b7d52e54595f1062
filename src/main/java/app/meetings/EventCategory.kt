/*
 * The categories reach the RTCPMeetingsFlow log lines by enum name, for example category=JOIN_API.
 */
package app.meetings

/** Category of a meeting flow event. */
enum class EventCategory {
    JOIN_API,
    START_API,
    WMS_CONNECTION,
    WMS_CALLBACK,
    DATA_CHANNEL,
    AUDIO_UPSTREAM,
    VIDEO_UPSTREAM,
    AUDIO_DOWNSTREAM,
    VIDEO_DOWNSTREAM,
    SCREEN_SHARE_DOWNSTREAM,
    PARTICIPANT_DETAILS_API,
    VALIDATE_API
}
