package app.meetings

import kotlinx.serialization.Serializable

/** WMS message: a speaker request was denied. Its serializer checks that every element came. */
@Serializable(with = HandleDeniedSpeakerRequestResponseSerializer::class)
internal class ConferenceActionMessage3(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val deniedUserId: String?,
    val actionId: String?
)
