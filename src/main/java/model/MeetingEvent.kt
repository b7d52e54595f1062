package model

/** The meetings client's own notices to the app, emitted on the call state's event flow. */
sealed class MeetingEvent {
    /** Conference video was allowed again, so the audio route may leave the earpiece. */
    object OnDisableEarpieceAfterVideoRestrictionLift : MeetingEvent()

    /** The call session is ready and the meeting must now be initialized. */
    object OnInitializationRequired : MeetingEvent()

    /** The client released its resources; the app releases its own. */
    object OnReleaseRequested : MeetingEvent()
}
