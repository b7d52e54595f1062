package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/** A host of the conference in a WMS message: name and user id. */
@Serializable(with = HostResponseSerializer::class)
internal class HostResponse(
    val name: String?,
    val id: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, name: String?, id: String?) : this(name, id) {
        if (seen1 and 0x3 != 0x3) throwMissingFieldException(seen1, 0x3, HostResponseSerializer.descriptor)
    }
}
