/*
 * Carries the details of a started conference, such as host, timing, speaker counts, media server,
 * turn settings, video-grid layout and member maps. Only isMixingEnabled has a default, so it may
 * be missing from the input and then reads as false. The nullable properties have no defaults, so
 * kotlinx.serialization expects each key to be present, with null allowed, unless the Json
 * configuration relaxes this.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * toString prints the whole object on two lines, split by the \n\t before invitedMembersObject.
 * extraInfo is the only property it leaves out. An empty turnServers list prints false, the same
 * as null, while the other lists and maps print through their own toString.
 */
@Serializable(with = HandleConferenceStartResponseSerializer::class)
internal data class ConferenceSession(
	val title: String?,
	val conferenceHostId: String?,
	val connectionDataMode: Int?,
	val conferenceHostName: String?,
	val conferenceId: String?,
	val startTime: Long?,
	val speakerCount: Int?,
	val mainSpeakerCount: Int?,
	val messageTime: Long?,
	val conferenceType: String?,
	val isMixingEnabled: Boolean = false,
	val sessionId: String?,
	val offerDetails: ConferenceStartOfferDetails?,
	val turnUserName: String?,
	val turnCredential: String?,
	val mediaServerIp: String?,
	val invitedMembersObject: Map<String, String>?,
	val scope: Map<String, String>?,
	val turnServers: List<String>?,
	val turnUrls: List<String>?,
	val mediaServerDomain: String?,
	val videoGridSSRCList: List<Long?>?,
	val videoGridStreamIds: List<String?>?,
	val videoGridPageDetails: PageCountInfo?,
	val extraInfo: Map<String, String?>?,
	val meetingTimeLimit: Long?,
	val expiryAlertBannerTiming: List<Long?>?,
	val host: NameIdPair?,
	val globalPinUsersList: List<String?>?,
	val actionId: String?
) {
	/**
	 * [seen1] has bit i set for each element i the decoder read; a missing required element throws,
	 * and an absent isMixingEnabled stays false.
	 */
	@OptIn(InternalSerializationApi::class)
	constructor(seen1: Int, title: String?, conferenceHostId: String?, connectionDataMode: Int?, conferenceHostName: String?, conferenceId: String?, startTime: Long?, speakerCount: Int?, mainSpeakerCount: Int?, messageTime: Long?, conferenceType: String?, isMixingEnabled: Boolean, sessionId: String?, offerDetails: ConferenceStartOfferDetails?, turnUserName: String?, turnCredential: String?, mediaServerIp: String?, invitedMembersObject: Map<String, String>?, scope: Map<String, String>?, turnServers: List<String>?, turnUrls: List<String>?, mediaServerDomain: String?, videoGridSSRCList: List<Long?>?, videoGridStreamIds: List<String?>?, videoGridPageDetails: PageCountInfo?, extraInfo: Map<String, String?>?, meetingTimeLimit: Long?, expiryAlertBannerTiming: List<Long?>?, host: NameIdPair?, globalPinUsersList: List<String?>?, actionId: String?) :
		this(title, conferenceHostId, connectionDataMode, conferenceHostName, conferenceId, startTime, speakerCount, mainSpeakerCount, messageTime, conferenceType, if (seen1 and 0x400 == 0) false else isMixingEnabled, sessionId, offerDetails, turnUserName, turnCredential, mediaServerIp, invitedMembersObject, scope, turnServers, turnUrls, mediaServerDomain, videoGridSSRCList, videoGridStreamIds, videoGridPageDetails, extraInfo, meetingTimeLimit, expiryAlertBannerTiming, host, globalPinUsersList, actionId) {
		if (seen1 and 0x3ffffbff != 0x3ffffbff) throwMissingFieldException(seen1, 0x3ffffbff, HandleConferenceStartResponseSerializer.descriptor)
	}

	companion object {
		/** Element serializers by descriptor index, as the serializer reads them. */
		@Suppress("UNCHECKED_CAST")
		val childSerializerLazies: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
			lazy { String.serializer() },
			lazy { String.serializer() },
			lazy { Int.serializer() },
			lazy { String.serializer() },
			lazy { String.serializer() },
			lazy { Long.serializer() },
			lazy { Int.serializer() },
			lazy { Int.serializer() },
			lazy { Long.serializer() },
			lazy { String.serializer() },
			lazy { Boolean.serializer() },
			lazy { String.serializer() },
			lazy { ConferenceStartOfferDetailsSerializer },
			lazy { String.serializer() },
			lazy { String.serializer() },
			lazy { String.serializer() },
			lazy { MapSerializer(String.serializer(), String.serializer()) },
			lazy { MapSerializer(String.serializer(), String.serializer()) },
			lazy { ListSerializer(String.serializer()) },
			lazy { ListSerializer(String.serializer()) },
			lazy { String.serializer() },
			lazy { ListSerializer(Long.serializer().nullable) },
			lazy { ListSerializer(String.serializer().nullable) },
			lazy { VideoGridPageDetailsSerializer },
			lazy { MapSerializer(String.serializer(), String.serializer().nullable) },
			lazy { Long.serializer() },
			lazy { ListSerializer(Long.serializer().nullable) },
			lazy { HostResponseSerializer },
			lazy { ListSerializer(String.serializer().nullable) },
			lazy { String.serializer() }
		) as Array<Lazy<KSerializer<Any>>>
	}

	// Turn credentials and server lists are only reported as present or absent.
	override fun toString(): String =
		"{conferenceId=$conferenceId, title=$title, conferenceHostId=$conferenceHostId, connectionDataMode=$connectionDataMode, conferenceHostName=$conferenceHostName, startTime=$startTime, speakerCount=$speakerCount, mainSpeakerCount=$mainSpeakerCount, messageTime=$messageTime, conferenceType=$conferenceType, isMixingEnabled=$isMixingEnabled, sessionId=$sessionId, offerDetails=$offerDetails, turnUserName=${!turnUserName.isNullOrEmpty()}, turnCredential=${!turnCredential.isNullOrEmpty()}, mediaServerIp=$mediaServerIp,\n\tinvitedMembersObject=$invitedMembersObject, scope=$scope, turnServers=${!turnServers.isNullOrEmpty()}, turnUrls=${!turnUrls.isNullOrEmpty()}, mediaServerDomain=$mediaServerDomain, videoGridSSRCList=$videoGridSSRCList, videoGridStreamIds=$videoGridStreamIds, videoGridPageDetails=$videoGridPageDetails, meetingTimeLimit=$meetingTimeLimit, expiryAlertBannerTiming=$expiryAlertBannerTiming, host=$host, globalPinUsersList=$globalPinUsersList, actionId=$actionId}"
}
