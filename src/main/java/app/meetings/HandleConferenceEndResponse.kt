@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: the conference ended.
 */
@Serializable(with = HandleConferenceEndResponseSerializer::class)
class HandleConferenceEndResponse(
    val conferenceId: String?,
    val module: String?,
    val endtime: Long?,
    val endreason: Int?,
    val messageTime: Long?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, endtime: Long?, endreason: Int?, messageTime: Long?, actionId: String?) : this(conferenceId, module, endtime, endreason, messageTime, actionId) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleConferenceEndResponseSerializer.descriptor)
    }
}
