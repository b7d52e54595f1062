package meetings

import app.meetings.MeetingsRepositoryFlows
import kotlinx.serialization.json.JsonElement

/** Parses a WMS message's text with the SDK's JSON settings (the meetings client's message callback). */
object ErrorParser {
    fun parse(data: String): JsonElement = MeetingsRepositoryFlows.cachedState.parseToJsonElement(data)
}
