package app.meetings

import kotlinx.serialization.Serializable

/**
 * Which upstreams (audio, video, screen) a member has; an absent flag is false.
 */
@Serializable(with = UpStreamResponseSerializer::class)
data class UpStreamResponse(
    val audio: Boolean = false,
    val video: Boolean = false,
    val screen: Boolean = false
)
