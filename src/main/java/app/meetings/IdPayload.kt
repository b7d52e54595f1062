package app.meetings

import kotlinx.serialization.Serializable

/** Wrapper for a single id. */
@Serializable
data class IdPayload(val id: String?) {
    /**
     * A null id prints as "null".
     */
    override fun toString(): String = "{id=$id}"
}
