package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal class StateResponse(
	val state : String?
) {
	/**
	 * Equality depends on state alone, with null equal to null.
	 */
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
            // The output holds only braces and state, without the class name.
            return "{state=$state}"
        }
}
