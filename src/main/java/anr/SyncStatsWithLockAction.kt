@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import app.stats.ZennonixHelper
import common.AppticsRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Runs syncNonFatalStats while holding the repository's mutex. The whole run is skipped if error
 * tracking is off or another sync is already running.
 */
class SyncStatsWithLockAction(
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
        val repository = this.repository
        var stateMutex = repository.mutex
        var state: Mutex = stateMutex
        AppticsRegistry.items
        // With error tracking disabled, this returns Unit before the mutex is touched.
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
        // The mutex and repository are saved before locking, so a resumed continuation can finish
        // the sync and release the same lock.
        this.mutex = state
        this.savedRepository = repository
        this.label = 1
        if (stateMutex.lock(null, this) == COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val synced: Any?
        try {
            synced = CrashStatsSync.syncNonFatalStats(repository, this)
        } catch (throwable: Throwable) {
            state.unlock(null)
            throw throwable
        }
        if (synced == COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        state.unlock(null)
        return Unit
    }
}
