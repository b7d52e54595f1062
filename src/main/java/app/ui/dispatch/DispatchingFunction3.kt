/*
 * Packs eight three-argument callbacks into one class, chosen by kind and sharing a single
 * captured target. Kinds 0, 1, 3 and 4 forward the target with a back-stack entry or layout scope,
 * a Composer and an Int to screen and card content helpers. Kinds 2, 5 and 6 take a Throwable, a
 * value and a CoroutineContext and respond by passing the throwable on, unlocking a Mutex or
 * releasing a Semaphore permit. Any other kind launches a co-host update on the client's scope.
 */
package app.ui.dispatch

import app.meetings.ConnectionState
import app.meetings.MeetingsClient
import app.meetings.UpdateCoHostsCoroutine
import com.belrobex.tv.direct_calls.ui.compose.navigation.DirectCallUiDestination
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.meetings.ui.compose.navigation.meetingUiContent
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.belrobex.tv.ui.component.animatedDrawerContent
import com.belrobex.tv.ui.compose.component.recordingCardContent
import kotlin.coroutines.CoroutineContext
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

class DispatchingFunction3(
    val kind: Int,
    val target: Any?,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Builds the Mutex-unlocking kind 5, and the second argument is not stored.
     */
    constructor(corrupter: Mutex, predicate: Any?) : this(5, corrupter)

    override fun invoke(
        first: Any?,
        second: Any?,
        third: Any?,
    ): Any? =
        when (kind) {
            0 -> meetingUiContent(target as MeetingUiViewModel, first as NavBackStackEntry, second as Composer, third as Int)

            1 ->
                animatedDrawerContent(
                    target as (Composer, Int) -> Unit,
                    first as AnimatedVisibilityScope,
                    second as Composer,
                    third as Int,
                )

            2 -> {
                // Only the throwable is forwarded to action; the value and context arguments play
                // no part.
                val action = target as (Any?) -> Any?

                val error = first as Throwable

                val context = third as CoroutineContext

                action.invoke(error)

                Unit
            }

            3 -> DirectCallUiDestination(target as DirectCallsViewModel, first as NavBackStackEntry, second as Composer, third as Int)

            4 -> recordingCardContent(target as Recordings, first as ColumnScope, second as Composer, third as Int)
            5 -> {
                val mutex = target as Mutex

                val result = first as Throwable

                val any = second as Unit

                val context = third as CoroutineContext

                // Unlocks without an owner check.

                mutex.unlock(null)

                Unit
            }

            6 -> {
                val handler = target as Semaphore

                val result = first as Throwable

                val unit = second as Unit

                val context = third as CoroutineContext

                // Releases one permit whatever the throwable is.
                handler.release()

                Unit
            }
            else -> {
                val meetingsClient = target as MeetingsClient

                val candidates = first as List<String>

                val dropBuffer = second as Boolean

                val subCategory = third as ConnectionState

                // Runs the update on Dispatchers.IO inside the client's own scope, so invoke
                // returns Unit at once without waiting; the last constructor argument is passed as
                // null.
                meetingsClient.scope.launch(
                    Dispatchers.IO,
                    block = UpdateCoHostsCoroutine(meetingsClient, candidates, dropBuffer, subCategory, null),
                )

                Unit
            }
        }
}
