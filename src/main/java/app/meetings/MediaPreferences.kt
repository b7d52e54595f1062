package app.meetings

/** The user's choice to join with the microphone or camera off. */
class MediaPreferences(@JvmField var audioMuted: Boolean = false, @JvmField var videoMuted: Boolean = false) {
    fun isAudioMuted() = audioMuted
    fun isVideoMuted() = videoMuted
}
