/*
 * Holds four nullable fields of a conference message, written and read through
 * HandleRemoveUserResponseSerializer, whose mask constructor insists that all four elements were
 * read. Equality, hashing and the string form all use the four fields in declaration order.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleRemoveUserResponseSerializer::class)
class ConferenceMessageInfo(val conferenceId: String?,
                            val module: String?,
                            val userIds: List<String>?,
                            val messageTime: Long?) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, userIds: List<String>?, messageTime: Long?) :
        this(conferenceId, module, userIds, messageTime) {
        // 0xf covers bits 0 to 3, so a mask of 0x7, with messageTime never read, throws, while a
        // read element holding null still sets its bit. Here the arguments come in the same order
        // as the primary constructor.
        if (seen1 and 0xf != 0xf) throwMissingFieldException(seen1, 0xf, HandleRemoveUserResponseSerializer.descriptor)
    }

    /**
     * Unlike a function, this val is built once when the companion loads, and each lazy entry then
     * creates its serializer on first use only; the order matches the primary constructor.
     */
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { Long.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }


    /**
     * Stops at the first differing field; userIds is compared as lists, element by element, and
     * null equals only null.
     */
    override fun equals(any: Any?): Boolean {
        if (this === any) {
            return true
        } else if (any !is ConferenceMessageInfo) {
            return false
        } else {
            if (this.conferenceId != any.conferenceId) {
                return false
            } else if (this.module != any.module) {
                return false
            } else if (this.userIds != any.userIds) {
                return false
            } else if (this.messageTime != any.messageTime) {
                return false
            } else {
                return true
            }
        }
    }

    override fun hashCode(): Int {
        var conferenceHashCode: Int = 0
        if ((conferenceId == null)) {
            conferenceHashCode = 0
        } else {
            conferenceHashCode = conferenceId.hashCode()
        }
        var nameHashCode: Int = 0
        if ((module == null)) {
            nameHashCode = 0
        } else {
            nameHashCode = module.hashCode()
        }
        var userIdsHashCode: Int = 0
        if ((userIds == null)) {
            userIdsHashCode = 0
        } else {
            userIdsHashCode = userIds.hashCode()
        }
        var messageHashCode: Int = 0
        if ((messageTime == null)) {
            messageHashCode = 0
        } else {
            messageHashCode = messageTime.hashCode()
        }
        // Multiplies by 31 at each step, with null as 0; with only messageTime set the result is
        // just its hash, while conferenceId alone gives its hash times 31 cubed.
        return ((conferenceHashCode * 31 + nameHashCode) * 31 + userIdsHashCode) * 31 + messageHashCode
    }

    override fun toString(): String {
        return "{conferenceId=" + this.conferenceId + ", module=" + this.module + ", userIds=" + this.userIds + ", messageTime=" + this.messageTime + "}"
    }
}
