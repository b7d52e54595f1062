/*
 * Implements one two-argument function object whose behavior is chosen by the integer a, with b
 * holding the captured value that each case casts to its own type. Each call to invoke dispatches
 * once on a, casts b, p1 and p2, and then either returns a computed value or performs a side
 * effect and returns Unit. The cases cover delimiter searches in text, URL and header building, a
 * flow emission-context check, composable content bodies, a slider callback and the handling of
 * meeting messages. No state changes between calls, because a and b are fixed at construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package U9

import io.ktor.util.StringValuesBuilder
import io.ktor.http.URLBuilder
import io.ktor.http.cio.RequestResponseBuilder

import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.dp
import androidx.tv.material3.DrawerState

import com.belrobex.tv.direct_calls.domain.entity.CallUserDisplayData
import com.belrobex.tv.direct_calls.ui.compose.component.ProfileWithIcon
import com.belrobex.tv.meetings.ui.compose.components.onCustomizedSliderValueChange
import com.belrobex.tv.ui.activity.BelrobexTvActivity
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.ui.activity.NoInternetActivity
import com.belrobex.tv.ui.activity.SearchContactActivity
import com.belrobex.tv.ui.compose.DrawerTitle
import com.belrobex.tv.ui.compose.navigation.LoginUINavigation
import com.belrobex.tv.ui.compose.resources.iconDisabled
import com.belrobex.tv.ui.compose.screens.CodeGenerationScreenBody
import com.belrobex.tv.ui.fragment.ContactsFragment
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel

import meetings.ErrorParser
import meetings.LoadReaction
import app.meetings.MeetingsClient
import meetings.SendReaction

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Pairs a case selector with its captured value. If b, p1 or p2 has the wrong type for the chosen
 * case, the call fails with ClassCastException at the cast.
 */
class x_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * The search cases return an (index, length) pair or null, case 4 returns an Int count, and
     * every other case returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any value of a other than 0 through 15, negatives included, falls through to the
        // meeting-message case at the end.
        when (a) {
            0 -> {
                // Finds the first character at or after p2 that is any of the characters in b,
                // matching case-sensitively, and reports its index with a match length of 1. No
                // match gives null.
                val chars = b as CharArray
                val str = p1 as CharSequence
                val startIndex = p2 as Int
                val index = str.indexOfAny(chars, startIndex, false)
                return if (index >= 0) Pair(index, 1) else null
            }

            1 -> {
                val collection = b as List<*>
                val input = p1 as CharSequence
                val startIndex = p2 as Int
                // A single delimiter uses a plain substring search. With zero or several
                // delimiters, the scan below tries each position in turn.
                val pair: Pair<Int, String>? = if (collection.size == 1) {
                    val delimiter = collection.single() as String
                    val index = input.indexOf(delimiter, startIndex, false)
                    if (index >= 0) Pair(index, delimiter) else null
                } else {
                    // The range runs from the clamped start up to input.length inclusive. A
                    // negative start therefore begins at 0, and a start past the end gives an
                    // empty range.
                    val indices =
                        IntProgression.fromClosedRange(
                            if (startIndex >= 0) startIndex else 0,
                            input.length,
                            1
                        )
                    val isString =
                        input is String
                    val step = indices.step
                    val last = indices.last
                    var currentIndex = indices.first
                    // With step fixed at 1, this is true only when first exceeds last, which
                    // happens when the start lies beyond the input.
                    if ((step <= 0 || currentIndex > last) && (step >= 0 || last > currentIndex)) {
                        null
                    } else {
                        // first position from which any of the delimiters matches
                        var found: Pair<Int, String>? = null
                        while (true) {
                            var delimiter: String? = null
                            // Delimiters are tried in list order and the first match wins. For
                            // input "ab" with the list ["a", "ab"], the result at 0 is "a", not
                            // the longer "ab".
                            for (element in collection) {
                                val candidate = element as String
                                val matches = if (isString) {
                                    // Compares the whole candidate against the input at
                                    // currentIndex, case-sensitively. A candidate that would run
                                    // past the end of the input does not match.
                                    candidate.regionMatches(0, input as String, currentIndex, candidate.length, false)
                                } else {
                                    candidate.regionMatches(0, input, currentIndex, candidate.length, false)
                                }
                                if (matches) {
                                    delimiter = candidate
                                    break
                                }
                            }
                            if (delimiter != null) {
                                found = Pair(currentIndex, delimiter)
                                break
                            }
                            if (currentIndex == last) {
                                break
                            }
                            currentIndex += step
                        }
                        found
                    }
                }
                // Only the delimiter length is kept. For example, input "a,b;c" with [";", ","]
                // from 0 finds (1, ",") and returns (1, 1). An empty list leaves found null, so
                // null is returned.
                return if (pair != null) Pair(
                    pair.first,
                    pair.second.length
                ) else null
            }

            2 -> {
                // Appends all values under key to the builder's encoded parameter set rather than
                // its decoded one.
                val builder = b as URLBuilder
                val key = p1 as String
                val values = p2 as List<String>
                builder.encodedParameters.appendAll(key, values)
                return Unit
            }

            3 -> {
                // Only p2 reaches the block; p1 is not read in this case.
                val block = b as Function1<Float, Unit>
                val amount = p2 as Float
                block.invoke(amount)
                return Unit
            }

            4 -> {
                val ctx = b as SafeCollector<*>
                // p1 is the count so far and p2 is one element of the emitting context. The
                // returned value is the next count.
                var integer = p1 as Int
                val context = p2 as CoroutineContext.Element
                val elementKey = context.key
                // old is the element under the same key in the context the collector was created
                // in, or null if that context has none.
                val old = ctx.collectContext[elementKey]

                // For the Job key, the element is not compared directly. Instead, its nearest
                // ancestor that is not a scope coroutine must be the collecting job itself.
                if (elementKey === Job.Key) {
                    val collectJob = old as Job?

                    // walk up through scope coroutines until the collecting job or another job is reached
                    var job = context as Job?
                    var result: Job? = null
                    // Parents that are scope coroutines are passed through. The first job that is
                    // the collecting job, or that is not a scope coroutine, ends the walk.
                    // Reaching the root gives null.
                    while (job != null) {
                        if (job === collectJob || job !is ScopeCoroutine<*>) {
                            result = job
                            break
                        }
                        job = job.parent
                    }

                    // For example, emitting from a job launched inside the collecting coroutine
                    // finds that launched job first. It differs from collectJob, so this throws.
                    if (result !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n" +
                                    "\t\tEmission from another coroutine is detected.\n" +
                                    "\t\tChild of " + result + ", expected child of " + collectJob + ".\n" +
                                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }

                    // When the collecting context has no job, the Job element adds nothing to the
                    // count.
                    if (collectJob != null) {
                        integer++
                    }
                } else if (context !== old) {
                    // Any other element that differs from the collector's marks a mismatch. Later
                    // increments leave the count near Int.MIN_VALUE, far below zero, so it can
                    // never equal a real element count.
                    integer = Int.MIN_VALUE
                } else {
                    integer++
                }
                return integer
            }

            5 -> {
                val data = b as CallUserDisplayData
                // Case 5 and cases 7 through 13 treat p1 and p2 as the composer and changed flags
                // and hand them to composed. They must therefore be called with the composer and
                // flags that the Compose runtime supplies.
                val composer = p1 as Composer
                val flags = p2 as Int
                // UserVideoBox's placeholder for a tile without video.
                return composed(composer, flags) {
                    // The avatar is 82 dp with a 24 dp icon, and the icon is tinted with
                    // iconDisabled.
                    ProfileWithIcon(
                        modifier = Modifier.size(82.dp),
                        iconModifier = Modifier.size(24.dp),
                        userId = data.userId,
                        userName = data.userName,
                        iconTint = iconDisabled
                    )
                }
            }

            6 -> {
                val tempValue = b as kotlin.jvm.internal.Ref.FloatRef
                val item = p1 as PointerInputChange
                val value = p2 as Float
                // Delegates to the slider helper with the shared float holder b, the pointer
                // change and the new value, and returns whatever that helper returns.
                return onCustomizedSliderValueChange(tempValue, item, value)
            }

            7 -> {
                val activity = b as BelrobexTvActivity
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { activity.MainContent() }
            }

            8 -> {
                val activity = b as LoginActivity
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { LoginUINavigation(activity.viewModel) }
            }

            9 -> {
                val activity = b as NoInternetActivity
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { activity.NoInternetScreen() }
            }

            10 -> {
                val activity = b as SearchContactActivity
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { activity.SearchContent() }
            }

            11 -> {
                val scope = b as DrawerState
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { DrawerTitle(scope) }
            }

            12 -> {
                val viewModel = b as LoginUiViewModel
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { CodeGenerationScreenBody(viewModel) }
            }

            13 -> {
                val fragment = b as ContactsFragment
                val composer = p1 as Composer
                val changed = p2 as Int
                return composed(composer, changed) { fragment.ContactsListScreen() }
            }

            14 -> {
                val httpRequestBuilder = b as RequestResponseBuilder
                val name = p1 as String
                val value = p2 as String
                // The match is exact and case-sensitive. These two names are dropped, while
                // "content-length" in lower case is still written as a header line.
                if (name != "Content-Length" && name != "Expect") {
                    httpRequestBuilder.headerLine(name, value)
                }
                return Unit
            }
            15->{
                // Appends every value in the list under key, keeping any values already stored for
                // that key.
                val wrapper = b as StringValuesBuilder
                val key = p1 as String
                val value = p2 as List<String>
                wrapper.appendAll(key, value)
                return Unit
            }
            else -> {
                val client = b as MeetingsClient
                val data = p1 as String
                val size = p2 as Int
                // p1 is the raw message text and p2 is a numeric code. The parsed payload must be
                // a JSON object, or jsonObject throws.
                val payload = ErrorParser.parse(data)

                // A code from 900 to 999 whose payload has ctype equal to 12 starts LoadReaction
                // on the client's own dispatcher and returns early, so opr is never checked in
                // that case. For example, code 950 with ctype 12 loads, while code 1000 with ctype
                // 12 falls through. A non-numeric ctype throws.
                if (size in 900..999) {
                    val ctype = payload.jsonObject["ctype"]
                    if (ctype != null && ctype.jsonPrimitive.int == 12) {
                        client.scope.launch(client.state.dispatcher, block = LoadReaction(null, data, client))
                        return Unit
                    }
                }
                // A missing opr skips sending. A JSON null opr gives the content "null", which is
                // not Kotlin null, so it still launches. A nested object under opr makes
                // jsonPrimitive throw.
                val opr = payload.jsonObject["opr"]?.jsonPrimitive?.content
                if (opr != null) {
                    // Neither launch waits for its work to finish. The returned Job is dropped,
                    // and the result is Unit either way.
                    client.scope.launch(Dispatchers.IO, block = SendReaction(null, opr, data, client))
                }

                return Unit
            }
        }

    }
}

/** Runs a composable body with the composer and changed flags that a restart or content lambda is handed. */
@Suppress("UNCHECKED_CAST")
private fun composed(composer: Composer, changed: Int, content: @Composable () -> Unit): Unit =
    (content as (Composer, Int) -> Unit)(composer, changed)
