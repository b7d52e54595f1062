package app.meetings

/**
 * Maps a remote peer position to one of the session's downstream connections and collects what is
 * needed to build the answer.
 */
internal class PeerStateTask(
    private val remotePeerPosition: Int,
    private val session: CallSession,
    private val iceCandidates: IceCandidateCallback
) {
    /** The session's form: the callback, then the remote peer position. */
    constructor(session: CallSession, iceCandidates: IceCandidateCallback, remotePeerPosition: Int) :
        this(remotePeerPosition, session, iceCandidates)

    fun run(): SetAnswerData {
        // The session's stream is looked up again on every access
        fun remote(): DownStreamConnection? = when (remotePeerPosition) {
            0 -> session.firstRemoteStream
            1 -> session.secondRemoteStream
            else -> session.thirdRemoteStream
        }
        // A null stream skips each step, giving no candidates, no forced reconnect and UNDEFINED.
        remote()?.flushCandidates()
        remote()?.streamState = iceCandidates
        val candidates = remote()?.drainCandidates() ?: emptyList()
        val current = remote()
        return SetAnswerData(
            candidates,
            current?.forceReconnect ?: false,
            current?.subCategoryState ?: ConnectionState.UNDEFINED
        )
    }

}
