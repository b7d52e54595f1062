package app.meeting.model

/**
 * The meetings client's media connections: the three upstreams, the three downstreams and the
 * data channel. The call session holds them as mainStream, screenStream and audioStream (the
 * upstreams), firstRemoteStream, secondRemoteStream and thirdRemoteStream (audio, video and
 * screen-share downstreams) and mediaStream (the data channel).
 */
enum class MediaConnectionType {
    AUDIO_UP_STREAM,
    VIDEO_UP_STREAM,
    SCREEN_SHARE_UP_STREAM,
    AUDIO_DOWN_STREAM,
    VIDEO_DOWN_STREAM,
    SCREEN_SHARE_DOWN_STREAM,
    DATA_CHANNEL
}
