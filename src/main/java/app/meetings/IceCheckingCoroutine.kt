/*
 * Builds a key from the candidate ids found in the body's result and hands an IceCheckingState
 * carrying that key to the StatsCollector at the INTERMEDIATE stage.
 */
package app.meetings

import app.metrics.StatsCollector

class IceCheckingCoroutine(
    private val body: suspend () -> Map<String, *>?,
    private val iceUpdater: StatsCollector,
    private val streamId: Long,
    private val connection: ConnectionState,
    private val listener: SignalType,
    private val firstKey: String,
    private val secondKey: String,
) {
    suspend fun run() {
        // With localId "a" and remoteId "b", the key is "a_b_ICE_CHECKING". A null body result or
        // a null extraction gives just "ICE_CHECKING".
        val key = buildString {
            body.invoke()?.let {
                val (localId, remoteId) = iceUpdater.extractCandidateInfo(firstKey, secondKey, it) ?: return@let
                localId?.let {
                    append(it)
                    append("_")
                }
                remoteId?.let {
                    append(it)
                    append("_")
                }
            }
            append("ICE_CHECKING")
        }
        iceUpdater.launchCollection(
            streamId,
            connection,
            ConnectionStage.INTERMEDIATE,
            listener,
            IceCheckingState(key),
            false,
            null,
        )
    }
}
