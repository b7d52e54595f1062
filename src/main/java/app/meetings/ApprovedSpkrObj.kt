package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: a speaker request was approved.
 */
@Serializable(with = ApprovedSpeakerResponseSerializer::class)
class ApprovedSpkrObj(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val approvedUserId: String?,
    val stageUserId: Long?,
    val actionid: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, messageTime: Long?, module: String?, approvedUserId: String?, stageUserId: Long?, actionid: String?) : this(conferenceId, messageTime, module, approvedUserId, stageUserId, actionid) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, ApprovedSpeakerResponseSerializer.descriptor)
    }
}
