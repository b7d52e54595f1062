/*
 * Resumes CrashStatsSync.syncCrashStats. Each time it is resumed, it stores the incoming result in
 * input, flags label, and calls that function again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import org.json.JSONArray
import java.util.ArrayList
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class SyncCrashStatsContinuation(
    val repository: CrashStatsSync,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var argument: CrashStatsSync? = null
    var result: Any? = null
    var jsonStats: JSONArray? = null
    var entries: ArrayList<Any?>? = null
    var refA: Ref.ObjectRef<Any?>? = null
    var refB: Ref.ObjectRef<Any?>? = null
    var count = 0
    var input: Any? = null
    var owner: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // input is written before re-entry so the resumed result is already in place when
        // syncCrashStats runs.
        this.input = result
        // Sets the sign bit to mark the continuation as resumed
        this.label = this.label or Int.MIN_VALUE
        // Whatever syncCrashStats returns, including a suspension marker, goes straight back to
        // whoever resumed this continuation.
        return CrashStatsSync.syncCrashStats(repository, this)
    }
}
