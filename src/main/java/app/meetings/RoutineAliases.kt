package app.meetings

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** Decodes [string] with [deserializer], the routines' short name for decodeFromString. */
internal fun <T> Json.a(string: String, deserializer: DeserializationStrategy<T>): T = decodeFromString(deserializer, string)

/** The error body's serializer, as the routines name it. */
internal val ErrorResponseSerializer.instance: ErrorResponseSerializer
    get() = this
