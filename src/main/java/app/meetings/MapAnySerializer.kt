/*
 * Encodes a Map with String keys as a JSON object and converts each value recursively. Strings and
 * numbers become JSON primitives, nested maps become nested objects, and anything else becomes its
 * toString text. It only encodes and offers no deserializer.
 */
package app.meetings

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class MapAnySerializer : SerializationStrategy<Any> {

    private fun toJsonElement(value: Any): JsonElement {
        return when (value) {
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Map<*, *> -> {
                val map = mutableMapOf<String, JsonElement>()
                for ((k, v) in value) {
                    // A null value or a non-String key throws here, e.g. mapOf("a" to null) fails
                    // with a NullPointerException.
                    map[k as String] = toJsonElement(v!!)
                }
                JsonObject(map)
            }
            else -> JsonPrimitive(value.toString())
        }
    }
    override fun serialize(
        encoder: Encoder,
        value: Any,
    ) {
        // Any value that is not a Map throws a ClassCastException before anything is written.
        val map = value as Map<*, *>
        val jsonMap = mutableMapOf<String, JsonElement>()
        for ((k, v) in map) {
            jsonMap[k as String] = toJsonElement(v!!)
        }
        // Writing through JsonElement's serializer needs a Json encoder, so other formats cannot
        // use this strategy.
        encoder.encodeSerializableValue(JsonElement.serializer(), JsonObject(jsonMap))
    }

    // getter for overridden property
    override val descriptor: SerialDescriptor
        get() = buildClassSerialDescriptor("com.zoho.rtcplatform.meetingsclient.webrtcconnection.MapAny")

}
