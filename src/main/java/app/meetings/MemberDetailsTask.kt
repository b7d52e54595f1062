package app.meetings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Keeps the name a member joined with, for the store's readers. */
class MemberDetailsTask(
    private val memberId: String,
    private val memberName: String,
    private val store: MeetingStore,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        synchronized(store.memberNames) { store.memberNames[memberId] = memberName }
    }
}
