package app.webrtc2

/** The constraints of the tracks a local stream is opened with; a null kind is left out. */
class MediaStreamConstraints(val audio: AudioTrackConstraints?, val video: VideoTrackConstraints?)
