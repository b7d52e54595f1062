package app.meetings

/** A member started sharing the screen on [streamId]. */
class ScreenShareEvent(val userId: String?, val streamId: String?)
