/*
 * Calls CrashStatsSync.syncNonFatalStats while holding the repository's mutex, but only when error
 * tracking is enabled and the mutex is free. Both skip paths load the archive status and return
 * Unit. Otherwise it sets label to 1 and starts a block that locks, syncs and unlocks. If that
 * block suspends, this lambda is resumed later, and the label-1 branch rethrows a failure or
 * returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import app.stats.ZennonixHelper
import app.stats.ZennonixInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SyncStatsWithLockAction(
    val repository: CrashStatsSync,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope?, Continuation<Any?>, Any?> {

    var label: Int = 0
    var mutex: Mutex? = null
    var savedRepository: CrashStatsSync? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        return SyncStatsWithLockAction(repository, completion as? Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as SyncStatsWithLockAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        // Resumed once the locked sync has finished.
        if (this.label == 1) {
            value.getOrThrow()
            return Unit
        }
        val repository = this.repository
        var stateMutex = repository.mutex
        var state: Mutex = stateMutex
        ZennonixInstance.instances
        if (!ZennonixHelper.isErrorTrackingEnabled()) {
            ZennonixHelper.isErrorTrackingEnabled()
            ZennonixHelper.loadArchiveStatus()
            return Unit
        }
        // Another sync already holds the lock
        if (stateMutex.isLocked) {
            ZennonixHelper.loadArchiveStatus()
            return Unit
        }
        this.mutex = state
        this.savedRepository = repository
        this.label = 1
        // Can return COROUTINE_SUSPENDED; this lambda is then resumed when the sync is done.
        return (suspend {
            stateMutex.lock(null)
            try {
                repository.syncNonFatalStats()
            } finally {
                // Unlocking in finally frees the mutex even when the sync throws, so a failed run
                // does not block later ones.
                state.unlock(null)
            }
        }).startCoroutineUninterceptedOrReturn(this)
    }
}
