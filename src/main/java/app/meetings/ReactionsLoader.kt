/*
 * Decodes a WMS custom message whose msg field holds a JSON string and, when its module is
 * Reaction, turns the nested data string into reaction counts. Each raw counter goes through the
 * client state's countFor on that state's dispatcher, and only positive counts are kept. A
 * non-empty list is emitted on reactionsFlow. Any Exception is logged and swallowed.
 */
package app.meetings

import app.reactions.ReactionCount
import app.meetings.BaseMeetingsClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Loads the reactions carried by a WMS custom message and emits them through the client. */
internal class ReactionsLoader(
    private val payload: String,
    private val controller: MeetingsClient,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val decoder = MeetingsRepositoryFlows.cachedState
            val reactionsJson = decoder.decodeFromString(HandleReactionsResponse.serializer(), payload)
            // msg is itself JSON text, so it is parsed a second time below; a null msg ends the
            // call.
            val reactionsKey = reactionsJson.msg ?: return
            val message = decoder.parseToJsonElement(reactionsKey).jsonObject
            val module = message["module"]?.jsonPrimitive?.contentOrNull
            val data = message["data"]?.jsonPrimitive?.contentOrNull
            // Other modules are ignored. A null data gives an empty list, so nothing is emitted.
            if (module != "Reaction") return

            val reactions = if (data != null) {
                val map = decoder.parseToJsonElement(data).jsonObject
                val list = ArrayList<ReactionCount>()
                for ((key, v) in map) {
                    // Each value must be a JSON integer primitive; a string or object throws and
                    // drops the whole message.
                    val counter = v.jsonPrimitive.int
                    val state = controller.state
                    val count = withContext(state.dispatcher) { state.countFor(key, counter) }
                    if (count > 0)
                        list.add(ReactionCount(key, count))
                }
                list
            } else {
                emptyList()
            }
            if (reactions.isEmpty()) return
            controller.state.reactionsFlow.emit(reactions)
        } catch (e: Exception) {
            BaseMeetingsClient.logSink?.logE(
                "onWMSCustomMessage",
                "crashed onWMSCustomMessage Reactions " + e.stackTraceToString()
            )
        }
    }

}
