/*
 * Holds a conference action message with single-letter serialized field names and exposes them
 * under longer names. The secondary constructor builds one from decoded StopRingingResponse
 * elements. childSerializers gives the serializer for each element index, in the same order as the
 * primary constructor's parameters.
 */
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable
data class ConferenceAction(
    val c: String?,
    val m: String?,
    val mtc: Long?,
    val p: List<String?>?,
    val t: String?,
    val tid: String?,
) {
    /** The decoded StopRingingResponse ([elementIndex] has a bit per element read; all are optional). */
    constructor(elementIndex: Int, conferenceId: String?, module: String?, messageTime: Long?, target: List<*>?, connectionType: String?, actionid: String?) :
        this(conferenceId, module, messageTime, target?.map { it as String? }, connectionType, actionid)

    // The StopRingingResponse element names of the fields.
    val conferenceId get() = c
    val module get() = m
    val messageTime get() = mtc
    val target get() = p
    val connectionType get() = t
    val actionid get() = tid

    /**
     * Indexes 0 to 5 follow c, m, mtc, p, t, tid. Being lazy, each serializer is built on first
     * use.
     */
    companion object {
        /** Element serializers by element index, shared with StopRingingResponseSerializer. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { Long.serializer().nullable as KSerializer<Any> },
            lazy { ListSerializer(String.serializer().nullable) as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> }
        )
    }

    /**
     * Prints the long names, with messageTime ahead of module rather than in field order.
     */
    override fun toString(): String =
        "{conferenceId=$c, messageTime=$mtc, module=$m, target=$p, connectionType=$t, actionId=$tid}"
}
