package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/** Wrapper for a single id. */
@Serializable(with = CreatorDetailsResponseSerializer::class)
internal data class IdPayload(val id: String?) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, id: String?) :
        this(id) {
        if (seen1 and 0x1 != 0x1) throwMissingFieldException(seen1, 0x1, CreatorDetailsResponseSerializer.descriptor)
    }

    /**
     * A null id prints as "null".
     */
    override fun toString(): String = "{id=$id}"
}
