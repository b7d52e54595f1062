/*
 * Models one conference's state: host and member details, TURN credentials, the offer SDP, ICE
 * candidates, stream and SSRC lists, grid paging and meeting restrictions, all in one immutable
 * data class bound to HandleOfferSdpResponseSerializer. A secondary constructor takes two bitmasks
 * of the elements that were read, plus every value. It requires every element except the three
 * Boolean flags and sets any absent flag to false. The companion holds one lazily built serializer
 * per element in descriptor order, so adding, removing or reordering a property means changing the
 * constructor, both masks and that array together. toString prints most fields but shows only
 * whether the TURN values and the SDP are present.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwArrayMissingFieldException

/**
 * There are 52 properties, indexed 0 to 51 in declaration order. All are nullable except
 * isMixingEnabled, isReconnect and isRecordingEnabled, which default to false. No nullable
 * property has a default, so the primary constructor must be given every one of them, even when
 * the value is null.
 */
@Serializable(with = HandleOfferSdpResponseSerializer::class)
internal data class ConferenceInfo(
    val title: String?,
    val conferenceHostId: String?,
    val connectionDataMode: Int?,
    val conferenceHostName: String?,
    val conferenceId: String?,
    val startTime: Long?,
    val memberType: String?,
    val memberConnectionMode: String?,
    val muteDataMode: String?,
    val speakerCount: Int?,
    val mainSpeakerCount: Int?,
    val messageTime: Long?,
    val conferenceType: String?,
    val connectionType: String?,
    val connectionMode: String?,
    val conferenceACL: Int?,
    val isMixingEnabled: Boolean = false,
    val isReconnect: Boolean = false,
    val isRecordingEnabled: Boolean = false,
    val sessionId: String?,
    val turnUserName: String?,
    val turnCredential: String?,
    val turnServers: List<String?>?,
    val turnUrls: List<String?>?,
    val offerSdp: String?,
    val remoteIceCandidates: List<RemoteIceCandidatesResponse>?,
    val streamIds: List<String?>?,
    val members: HashMap<String?, String?>?,
    val host: NameIdPair?,
    val ssrcList: List<String?>?,
    val invitedMembersObject: HashMap<String?, String?>?,
    val isForceMuted: Boolean?,
    val unMuteRestricted: Boolean?,
    val audioMuteAll: MuteSettings?,
    val focusedMode: HashMap<String?, String?>?,
    val mediaServerIp: String?,
    val videoGridSSRCList: List<String?>?,
    val videoGridStreamIds: List<String?>?,
    val videoGridPageDetails: PageCountInfo?,
    val extraProperties: Map<String?, String?>?,
    val meetingTimeLimit: Long?,
    val expiryAlertBannerTiming: List<Long>?,
    val screenType: String?,
    val firstJoinedTime: Long?,
    val joinedTime: Long?,
    val coHostsDetails: UserIdsTimeRequest?,
    val spotLightMode: MemberRestrictions?,
    val waitingRoomRequestUserIds: List<String?>?,
    val waitingRoomRequestRejectedUserIds: List<String?>?,
    val shareRequestedUserIds: List<String?>?,
    val globalPinUsersList: List<String?>?,
    val actionId: String?
) {
    /**
     * [seen1] and [seen2] have bit i set for each element i (elements 32 and up in [seen2]) the decoder
     * read; a missing required element throws, and an absent flag (16 to 18) stays false.
     */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, seen2: Int, title: String?, conferenceHostId: String?, connectionDataMode: Int?, conferenceHostName: String?, conferenceId: String?, startTime: Long?, memberType: String?, memberConnectionMode: String?, muteDataMode: String?, speakerCount: Int?, mainSpeakerCount: Int?, messageTime: Long?, conferenceType: String?, connectionType: String?, connectionMode: String?, conferenceACL: Int?, isMixingEnabled: Boolean, isReconnect: Boolean, isRecordingEnabled: Boolean, sessionId: String?, turnUserName: String?, turnCredential: String?, turnServers: List<String?>?, turnUrls: List<String?>?, offerSdp: String?, remoteIceCandidates: List<RemoteIceCandidatesResponse>?, streamIds: List<String?>?, members: HashMap<String?, String?>?, host: NameIdPair?, ssrcList: List<String?>?, invitedMembersObject: HashMap<String?, String?>?, isForceMuted: Boolean?, unMuteRestricted: Boolean?, audioMuteAll: MuteSettings?, focusedMode: HashMap<String?, String?>?, mediaServerIp: String?, videoGridSSRCList: List<String?>?, videoGridStreamIds: List<String?>?, videoGridPageDetails: PageCountInfo?, extraProperties: Map<String?, String?>?, meetingTimeLimit: Long?, expiryAlertBannerTiming: List<Long>?, screenType: String?, firstJoinedTime: Long?, joinedTime: Long?, coHostsDetails: UserIdsTimeRequest?, spotLightMode: MemberRestrictions?, waitingRoomRequestUserIds: List<String?>?, waitingRoomRequestRejectedUserIds: List<String?>?, shareRequestedUserIds: List<String?>?, globalPinUsersList: List<String?>?, actionId: String?) :
        this(title, conferenceHostId, connectionDataMode, conferenceHostName, conferenceId, startTime, memberType, memberConnectionMode, muteDataMode, speakerCount, mainSpeakerCount, messageTime, conferenceType, connectionType, connectionMode, conferenceACL, if (seen1 and 0x10000 == 0) false else isMixingEnabled, if (seen1 and 0x20000 == 0) false else isReconnect, if (seen1 and 0x40000 == 0) false else isRecordingEnabled, sessionId, turnUserName, turnCredential, turnServers, turnUrls, offerSdp, remoteIceCandidates, streamIds, members, host, ssrcList, invitedMembersObject, isForceMuted, unMuteRestricted, audioMuteAll, focusedMode, mediaServerIp, videoGridSSRCList, videoGridStreamIds, videoGridPageDetails, extraProperties, meetingTimeLimit, expiryAlertBannerTiming, screenType, firstJoinedTime, joinedTime, coHostsDetails, spotLightMode, waitingRoomRequestUserIds, waitingRoomRequestRejectedUserIds, shareRequestedUserIds, globalPinUsersList, actionId) {
        // The secondary constructor's body runs only after delegating to the primary constructor,
        // so this check comes after the object is built, and throwing stops it from being
        // returned. 0xfff8ffff keeps every bit of elements 0 to 31 except 16 to 18, and 0xfffff
        // covers elements 32 to 51. For example, if only isReconnect (bit 17) is missing, its bit
        // is masked out and the check passes. If seen2 is 0x7ffff, bit 19 (element 51, actionId)
        // is unset and the check throws.
        if (seen1 and 0xfff8ffff.toInt() != 0xfff8ffff.toInt() || seen2 and 0xfffff != 0xfffff) {
            // Both seen words and both masks are passed so the library can work out which required
            // bits are unset and name those elements through the descriptor's element names. The
            // descriptor's index order must match this constructor's parameter order, or the wrong
            // names are reported.
            throwArrayMissingFieldException(intArrayOf(seen1, seen2), intArrayOf(0xfff8ffff.toInt(), 0xfffff), HandleOfferSdpResponseSerializer.descriptor)
        }
    }

    // The array has 52 entries, one per property, in the same order as the constructor parameters.
    // For example, entry 27 is members' nullable-key, nullable-value map serializer, and entry 41
    // is expiryAlertBannerTiming's list of non-null Longs. Each Lazy builds its serializer on
    // first access and then reuses it. The unchecked cast lets every entry be handed out as
    // KSerializer<Any>.
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val lazyChildSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Int.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Int.serializer() },
            lazy { Int.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Int.serializer() },
            lazy { Boolean.serializer() },
            lazy { Boolean.serializer() },
            lazy { Boolean.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { String.serializer() },
            lazy { ListSerializer(RemoteIceCandidatesResponseSerializer) },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { MapSerializer(String.serializer().nullable, String.serializer().nullable) },
            lazy { HostResponseSerializer },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { MapSerializer(String.serializer().nullable, String.serializer().nullable) },
            lazy { Boolean.serializer() },
            lazy { Boolean.serializer() },
            lazy { AudioMuteAllResponseSerializer },
            lazy { MapSerializer(String.serializer().nullable, String.serializer().nullable) },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { VideoGridPageDetailsSerializer },
            lazy { MapSerializer(String.serializer().nullable, String.serializer().nullable) },
            lazy { Long.serializer() },
            lazy { ListSerializer(Long.serializer()) },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { Long.serializer() },
            lazy { CoHostsDetailsResponseSerializer },
            lazy { SpotLightModeSerializer },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { ListSerializer(String.serializer().nullable) },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    // TURN credentials and the offer SDP are only reported as present or absent.
    override fun toString(): String {
        // A value counts as present only when it is both non-null and non-empty. An empty string
        // and null both print false. turnServers = listOf(null) prints true, because the list
        // still has one element.
        val hasTurnUserName = !turnUserName.isNullOrEmpty()
        val hasTurnCredential = !turnCredential.isNullOrEmpty()
        val hasTurnServers = !turnServers.isNullOrEmpty()
        val hasTurnUrls = !turnUrls.isNullOrEmpty()
        // offerSdp goes through the same presence test as the TURN fields, so the SDP body never
        // appears in the output.
        val hasOfferSdp = !offerSdp.isNullOrEmpty()
        // conferenceId is printed first, ahead of declaration order, and offerSdp starts a new
        // tab-indented line. Null fields print as the text null through string concatenation, and
        // the nested objects and collections use their own toString. extraProperties is not
        // included in the output.
        return "{conferenceId=" + conferenceId + ", title=" + title +
            ", conferenceHostId=" + conferenceHostId +
            ", connectionDataMode=" + connectionDataMode +
            ", conferenceHostName=" + conferenceHostName +
            ", startTime=" + startTime +
            ", memberType=" + memberType +
            ", memberConnectionMode=" + memberConnectionMode +
            ", muteDataMode=" + muteDataMode +
            ", speakerCount=" + speakerCount +
            ", mainSpeakerCount=" + mainSpeakerCount +
            ", messageTime=" + messageTime +
            ", conferenceType=" + conferenceType +
            ", connectionType=" + connectionType +
            ", connectionMode=" + connectionMode +
            ", conferenceACL=" + conferenceACL +
            ", isMixingEnabled=" + isMixingEnabled +
            ", isReconnect=" + isReconnect +
            ", isRecordingEnabled=" + isRecordingEnabled +
            ", sessionId=" + sessionId +
            ", turnUserName=" + hasTurnUserName +
            ", turnCredential=" + hasTurnCredential +
            ", turnServers=" + hasTurnServers +
            ", turnUrls=" + hasTurnUrls +
            ",\n\tofferSdp=" + hasOfferSdp +
            ", remoteIceCandidates=" + remoteIceCandidates +
            ", streamIds=" + streamIds +
            ", members=" + members +
            ", host=" + host +
            ", ssrcList=" + ssrcList +
            ", invitedMembersObject=" + invitedMembersObject +
            ", isForceMuted=" + isForceMuted +
            ", unMuteRestricted=" + unMuteRestricted +
            ", audioMuteAll=" + audioMuteAll +
            " focusedMode=" + focusedMode +
            ", mediaServerIp=" + mediaServerIp +
            ", videoGridSSRCList=" + videoGridSSRCList +
            ", videoGridStreamIds=" + videoGridStreamIds +
            ", videoGridPageDetails=" + videoGridPageDetails +
            ", meetingTimeLimit=" + meetingTimeLimit +
            ", expiryAlertBannerTiming=" + expiryAlertBannerTiming +
            ", screenType=" + screenType +
            ", firstJoinedTime=" + firstJoinedTime +
            ", joinedTime=" + joinedTime +
            ", coHostsDetails=" + coHostsDetails +
            ", spotLightMode=" + spotLightMode +
            ", waitingRoomRequestUserIds=" + waitingRoomRequestUserIds +
            ", waitingRoomRequestRejectedUserIds=" + waitingRoomRequestRejectedUserIds +
            ", shareRequestedUserIds=" + shareRequestedUserIds +
            ", globalPinUsersList=" + globalPinUsersList +
            ", actionId=" + actionId + "}"
    }
}
