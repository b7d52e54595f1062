/*
 * Holds a conference's layout setting and data mode as decoded by the serializer named in the
 * annotation. Two read-only aliases expose the same values under other names, and the companion
 * turns a numeric code into a fixed lowercase name.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable(with = LayoutPreferenceResponseSerializer::class)
internal data class ConferenceLayoutConfig(
        val conferenceId: String?,
        @JvmField
        val preferredLayout: Int?,
        val dataMode: String?
) {
    /** The bandwidth notice's action code and media type, as the client reads them. */
    val actionCode: Int? get() = preferredLayout
    val mediaType: String? get() = dataMode

    override fun toString(): String {
        return "{conferenceId=" +
                conferenceId +
                ", preferredLayout=" +
                preferredLayout +
                ", dataMode=" +
                dataMode +
                "}"
    }

    companion object {
        /**
         * Shares the layoutName table, so action codes and layout codes always produce the same
         * names.
         */
        fun actionName(code: Int?): String = layoutName(code)

        @JvmStatic
        fun layoutName(integer: Int?): String {
            // Codes map by exact value, not by range: layoutName(8) gives
            // "forcefulrelayconnection", and null, 5 or any other unlisted code gives "unknown".
            return when (integer) {
                0 -> "stage"
                1 -> "grid"
                2 -> "videomute"
                8 -> "forcefulrelayconnection"
                50 -> "recovery"
                3 -> "audioonlymode"
                4 -> "mixed"
                else -> "unknown"
            }
        }
    }
}
