package app.meeting.model

/** Options for publishing a track. */
class TrackConfig
