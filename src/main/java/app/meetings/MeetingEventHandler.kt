package app.meetings

/**
 * Applies the member and media events of a meeting's signalling to the local tables; the
 * SignalingCoroutine blocks that handle them read its store, preferences and repositories.
 */
class MeetingEventHandler(
    @JvmField val store: MeetingStore,
    @JvmField val preferences: MediaPreferences,
    @JvmField val memberRepository: RtcpMeetingsClient,
    @JvmField val mediaRepository: RtcpMeetingsClient,
) {
    /** The media kind of the latest media event, for the connection that serves it. */
    fun handleMedia(type: MediaType) {
        store.mediaEvent.value = type
    }

    companion object {
        /** Marks the member whose row was just saved, so observers of the store read it again. */
        @JvmStatic
        fun refreshMember(handler: MeetingEventHandler, memberId: String) {
            handler.store.refreshedMember.value = memberId
        }
    }
}
