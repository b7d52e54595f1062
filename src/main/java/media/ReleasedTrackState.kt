package media

/** The state of a media track once it has been released: nothing may be sent on it any more. */
object ReleasedTrackState
