package stats

/** What VideoSink.getVideoSinkDetails reports about a sink; it carries no fields yet. */
class VideoSinkDetails
