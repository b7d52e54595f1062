/*
 * Holds one nullable state string, serialized through AvHoldStatusSerializer, with equality and
 * hash based on that string alone. The seen1 constructor requires that the state element was read,
 * even if its value is null.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = AvHoldStatusSerializer::class)
class StateResponse(
	val state : String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, state: String?) :
        this(state) {
        // Example: seen1 = 0 throws; seen1 = 1, or 3 with another bit set, passes.
        if (seen1 and 0x1 != 0x1) throwMissingFieldException(seen1, 0x1, AvHoldStatusSerializer.descriptor)
    }

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is StateResponse) return false
                if (state != other.state) return false
		return true
	}

        override fun hashCode(): Int {
            return state?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "{state=$state}"
        }
}
