/*
 * Carries the details of a started conference, such as host, timing, speaker counts, media server,
 * turn settings, video-grid layout and member maps. Only isMixingEnabled has a default, so it may
 * be missing from the input and then reads as false. The nullable properties have no defaults, so
 * kotlinx.serialization expects each key to be present, with null allowed, unless the Json
 * configuration relaxes this.
 */
package app.meetings

import kotlinx.serialization.Serializable

/**
 * toString prints the whole object on two lines, split by the \n\t before invitedMembersObject.
 * extraInfo is the only property it leaves out. An empty turnServers list prints false, the same
 * as null, while the other lists and maps print through their own toString.
 */
@Serializable
data class ConferenceInfo2(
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
	// Turn credentials and server lists are only reported as present or absent.
	override fun toString(): String =
		"{conferenceId=$conferenceId, title=$title, conferenceHostId=$conferenceHostId, connectionDataMode=$connectionDataMode, conferenceHostName=$conferenceHostName, startTime=$startTime, speakerCount=$speakerCount, mainSpeakerCount=$mainSpeakerCount, messageTime=$messageTime, conferenceType=$conferenceType, isMixingEnabled=$isMixingEnabled, sessionId=$sessionId, offerDetails=$offerDetails, turnUserName=${!turnUserName.isNullOrEmpty()}, turnCredential=${!turnCredential.isNullOrEmpty()}, mediaServerIp=$mediaServerIp,\n\tinvitedMembersObject=$invitedMembersObject, scope=$scope, turnServers=${!turnServers.isNullOrEmpty()}, turnUrls=${!turnUrls.isNullOrEmpty()}, mediaServerDomain=$mediaServerDomain, videoGridSSRCList=$videoGridSSRCList, videoGridStreamIds=$videoGridStreamIds, videoGridPageDetails=$videoGridPageDetails, meetingTimeLimit=$meetingTimeLimit, expiryAlertBannerTiming=$expiryAlertBannerTiming, host=$host, globalPinUsersList=$globalPinUsersList, actionId=$actionId}"
}
