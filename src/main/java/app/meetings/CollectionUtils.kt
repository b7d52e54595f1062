package app.meetings

import io.ktor.http.Headers
import io.ktor.util.toMap
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** What the REST routines read a response with: its headers as a map, a failure's stack trace. */
internal object CollectionUtils {
    fun toLinkedMap(headers: Headers): Map<String, List<String>> = headers.toMap()

    fun stackTraceText(t: Throwable): String = t.stackTraceToString()
}

/** Decodes [string] with [deserializer], the routines' short name for decodeFromString. */
internal fun <T> Json.a(string: String, deserializer: DeserializationStrategy<T>): T = decodeFromString(deserializer, string)

/** The error body's serializer, as the routines name it. */
internal val ErrorResponseSerializer.instance: ErrorResponseSerializer
    get() = this
