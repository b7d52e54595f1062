package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal class ErrorResponse(
	val error: String?,
	val message: String?,
	val code: Int?
) {
	/** The message, number and code under the names the leave-meeting handler reads. */
	val errorNum: Int? get() = code
	val errorCode: String? get() = error
	/** The kind of error, as the layout acknowledgement reads it. */
	val type: String? get() = error

	/**
	 * All three fields take part, and null equals null. hashCode maps null to 0, so the two
	 * methods stay consistent.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ErrorResponse) return false
		if (message != other.message) return false
		if (error != other.error) return false
		if (code != other.code) return false
		return true
	}

	override fun hashCode(): Int {
		var result = error?.hashCode() ?: 0
		result = 31 * result + (message?.hashCode() ?: 0)
		result = 31 * result + (code?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "ErrorResponse(error=$error, message=$message, code=$code)"
	}
}
