/*
 * Holds seven nullable fields of a conference action message, written and read through
 * HandleSpotLightUserResponseSerializer, which builds instances with the mask constructor and
 * takes element serializers from the companion by index. Equality and hashing cover all seven
 * fields, so payloads decoded from equal values compare equal and hash alike.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleSpotLightUserResponseSerializer::class)
class ConferenceActionPayload(val conferenceId: String?,
                              val messageTime: Long?,
                              val module: String?,
                              val actionUserId: String?,
                              val userId: String?,
                              val userIds: List<String>?,
                              private val actionId: String?) {
    /** [seenMask] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seenMask: Int, messageTime: Long?, conferenceId: String?, module: String?, actionUserId: String?, userId: String?, actionId: String?, userIds: List<String>?) :
        this(conferenceId, messageTime, module, actionUserId, userId, userIds, actionId) {
        // 0x7f covers bits 0 to 6, so all seven elements must have been read: a mask of 0x3f, with
        // element 6 absent, throws, while an element read as null still counts. Arguments here put
        // messageTime before conferenceId and actionId before userIds, and are forwarded by name.
        if (seenMask and 0x7f != 0x7f) throwMissingFieldException(seenMask, 0x7f, HandleSpotLightUserResponseSerializer.descriptor)
    }

    /**
     * childSerializers is a function, so each call builds a new array with fresh lazy wrappers;
     * the order String, Long, String, String, String, list of String, String follows the primary
     * constructor's fields.
     */
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        fun childSerializers(): Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }


    /**
     * Compares fields in declaration order with null-aware equality, stopping at the first
     * mismatch; userIds matches when both lists hold equal elements.
     */
    override fun equals(any: Any?): Boolean {
        if (this === any) {
            return true
        } else if (any !is ConferenceActionPayload) {
            return false
        } else {
            if (this.conferenceId != any.conferenceId) {
                return false
            } else if (this.messageTime != any.messageTime) {
                return false
            } else if (this.module != any.module) {
                return false
            } else if (this.actionUserId != any.actionUserId) {
                return false
            } else if (this.userId != any.userId) {
                return false
            } else if (this.userIds != any.userIds) {
                return false
            } else if (this.actionId != any.actionId) {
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
        var messageHashCode: Int = 0
        if ((messageTime == null)) {
            messageHashCode = 0
        } else {
            messageHashCode = messageTime.hashCode()
        }
        var nameHashCode: Int = 0
        if ((module == null)) {
            nameHashCode = 0
        } else {
            nameHashCode = module.hashCode()
        }
        var idHashCode: Int = 0
        if ((actionUserId == null)) {
            idHashCode = 0
        } else {
            idHashCode = actionUserId.hashCode()
        }
        var userIdHashCode: Int = 0
        if ((userId == null)) {
            userIdHashCode = 0
        } else {
            userIdHashCode = userId.hashCode()
        }
        var userIdsHashCode: Int = 0
        if ((userIds == null)) {
            userIdsHashCode = 0
        } else {
            userIdsHashCode = userIds.hashCode()
        }
        var actionHashCode: Int = 0
        if ((actionId == null)) {
            actionHashCode = 0
        } else {
            actionHashCode = actionId.hashCode()
        }
        // Folds the seven hashes by 31 in declaration order, with null as 0 and wrapping on Int
        // overflow; with only conferenceId set the result is its hash times 31 to the sixth.
        return (((((conferenceHashCode * 31 + messageHashCode) * 31 + nameHashCode) * 31 + idHashCode) * 31 + userIdHashCode) * 31 + userIdsHashCode) * 31 + actionHashCode
    }

    /**
     * Prints actionUserId second, out of declaration order, and writes null fields as the text
     * null.
     */
    override fun toString(): String {
        return "{conferenceId=" + this.conferenceId + ", actionUserId=" + this.actionUserId + ", messageTime=" + this.messageTime + ", module=" + this.module + ", userId=" + this.userId + ", userIds=" + this.userIds + ", actionId=" + this.actionId + "}"
    }

    /**
     * actionId is private, so this getter is its only read access from outside.
     */
    fun getActionId(): String? {
        return this.actionId
    }
}
