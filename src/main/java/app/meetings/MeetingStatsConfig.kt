package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Client stats settings of the client token: the largest batch and the interval.
 */
@Serializable(with = ClientStatsResponseSerializer::class)
class MeetingStatsConfig(
    val statsMaxSize: Int?,
    val statsInterval: Long?
) {
    /** [seen] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, statsMaxSize: Int?, statsInterval: Long?) : this(statsMaxSize, statsInterval) {
        if (seen and 0x3 != 0x3) throwMissingFieldException(seen, 0x3, ClientStatsResponseSerializer.descriptor)
    }
}
