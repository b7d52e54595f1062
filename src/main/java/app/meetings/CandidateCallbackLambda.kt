/*
 * Adapts an untyped three-argument ICE candidate callback into a coroutine launched on the owner's
 * scope. kind decides which block is started: OnCandidatesLambda or UpdateCandidatesLambda. Both
 * branches cast the same arguments the same way and run on DispatcherHolder.default, so invoke
 * returns right after launching and the work runs later.
 */
package app.meetings

import app.callback.IceCandidateCallback
import app.holder.DispatcherHolder
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.launch
import app.meetings.ConnectionState

class CandidateCallbackLambda(
    private val kind: Int,
    private val owner: MeetingsClient,
    private val tag: String,
    private val listener: CandidateListener
) : IceCandidateCallback {
    /**
     * Arguments arrive untyped. They must be a List<IceCandidateWrapper>, a Boolean and a
     * ConnectionState, or the casts throw.
     */
    override fun invoke(candidates: Any?, connected: Any?, subCategory: Any?): Unit {
        // Only kind 0 takes the OnCandidatesLambda branch. Every other value, negative ones
        // included, takes the UpdateCandidatesLambda branch.
        when (kind) {
            0 -> {
                var candidateList: List<IceCandidateWrapper> = (candidates as List<IceCandidateWrapper>)
                var flag: Boolean = (connected as Boolean)
                val subCat: ConnectionState = (subCategory as ConnectionState)
                val client = owner
                // launch returns at once. The casts above have already run on the caller's thread,
                // so a wrong argument type throws here, not inside the coroutine.
                client.coroutineScope.launch(
                    context = DispatcherHolder.default,
                    block = OnCandidatesLambda(client, tag, listener, candidateList, flag, subCat, null),
                )
            }

            else -> {
                var candidateList: List<IceCandidateWrapper> = (candidates as List<IceCandidateWrapper>)
                var flag: Boolean = (connected as Boolean)
                val subCategory: ConnectionState = (subCategory as ConnectionState)
                val client = owner
                client.coroutineScope.launch(
                    context = DispatcherHolder.default,
                    block = UpdateCandidatesLambda(client, tag, listener, candidateList, flag, subCategory, null),
                )
            }
        }
    }
}
