/*
 * Holds one conference message with six nullable fields, read and written through
 * HandleAllocatedIPDetailsResponseSerializer. That serializer builds it with the secondary
 * constructor, passing a bitmask of the elements it saw. It looks up each element's serializer in
 * the companion array by index. Equality, hashing and the text form each walk the six fields in
 * declaration order.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleAllocatedIPDetailsResponseSerializer::class)
class ConferenceMessage(
    val conferenceId: String?,
    val addressMap: Map<String, String>?,
    val module: String?,
    val userId: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    /** [elementIndex] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(elementIndex: Int, conferenceId: String?, addressMap: Map<String, String>?, module: String?, userId: String?, messageTime: Long?, actionId: String?) :
        this(conferenceId, addressMap, module, userId, messageTime, actionId) {
        // The mask 0x3f covers the six elements, so every field must appear in the input even
        // though each may be null. For example, a mask of 0x1f, with actionId absent, throws; bits
        // above the sixth are masked off and ignored.
        if (elementIndex and 0x3f != 0x3f) throwMissingFieldException(elementIndex, 0x3f, HandleAllocatedIPDetailsResponseSerializer.descriptor)
    }

    /**
     * Each entry is built on first access, and the order must match the constructor parameters, so
     * index 1 is the string map and index 4 the Long.
     */
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { MapSerializer(String.serializer(), String.serializer()) },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConferenceMessage) {
            return false
        }
        if (this.conferenceId != other.conferenceId) {
            return false
        }
        if (this.addressMap != other.addressMap) {
            return false
        }
        if (this.module != other.module) {
            return false
        }
        if (this.userId != other.userId) {
            return false
        }
        if (this.messageTime != other.messageTime) {
            return false
        }
        if (this.actionId != other.actionId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, since the nullable hashCode extension returns 0 for null; with
        // every field null the hash is 0.
        return this.actionId.hashCode() + ((this.messageTime.hashCode() + ((this.userId.hashCode() + ((this.module.hashCode() + ((this.addressMap.hashCode() + (this.conferenceId.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)
    }

    override fun toString(): String {
        // Nulls print as null, and the class name is not part of the text.
        val sb = StringBuilder("{conferenceId=")
        sb.append(this.conferenceId)
        sb.append(", addressMap=")
        sb.append(this.addressMap)
        sb.append(", module=")
        sb.append(this.module)
        sb.append(", userId=")
        sb.append(this.userId)
        sb.append(", messageTime=")
        sb.append(this.messageTime)
        sb.append(", actionId=")
        sb.append(this.actionId)
        sb.append("}")
        return sb.toString()
    }
}
