/*
 * Encodes and decodes ConferenceInfo as a 52-element structure for kotlinx.serialization formats.
 * The init block fixes each element's index, serial name and optional flag in the descriptor.
 * serialize writes the properties in that index order, and childSerializers lists the matching
 * element serializers. deserialize reads elements in whatever order the format yields them, then
 * passes every value plus two presence bitmasks to a ConferenceInfo constructor. The element index
 * is the shared key across these four places and ConferenceInfo's lazyChildSerializers table, so
 * adding, removing or reordering an element means changing all of them together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * A single object serves every call; its only state is the descriptor built once in init, and each
 * serialize or deserialize call works only with its own encoder, decoder and local variables.
 */
internal object HandleOfferSdpResponseSerializer : GeneratedSerializer<ConferenceInfo> {
    /**
     * Assigned exactly once in init and read by every method below; it must exist before any
     * encoder or decoder is opened, because beginStructure, the element calls and endStructure all
     * take it as the key.
     */
    public override val descriptor: SerialDescriptor

    init {
        // The element count passed here must equal the number of addElement calls that follow, 52,
        // numbered 0 to 51 in call order. The serial name is the type's name as formats see it,
        // not this object's class name. Because this object is passed in as the generated
        // serializer, the descriptor can fetch element descriptors from childSerializers when a
        // format asks for them.
        val serialDesc = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleOfferSDPResponse", this, 52)
        // Elements added with false are marked non-optional in the descriptor even though their
        // values may be null; only elements 16 to 18 are marked optional.
        serialDesc.addElement("title", false)
        serialDesc.addElement("conferenceHostId", false)
        serialDesc.addElement("connectionDataMode", false)
        serialDesc.addElement("conferenceHostName", false)
        serialDesc.addElement("conferenceId", false)
        serialDesc.addElement("startTime", false)
        serialDesc.addElement("memberType", false)
        serialDesc.addElement("memberConnectionMode", false)
        serialDesc.addElement("muteDataMode", false)
        serialDesc.addElement("speakerCount", false)
        serialDesc.addElement("mainSpeakerCount", false)
        serialDesc.addElement("messageTime", false)
        serialDesc.addElement("conferenceType", false)
        serialDesc.addElement("connectionType", false)
        serialDesc.addElement("connectionMode", false)
        serialDesc.addElement("conferenceACL", false)
        // Elements 16 to 18 are the only optional elements and the only non-nullable ones; their
        // default is false, matching the local defaults in deserialize and the conditional writes
        // in serialize.
        serialDesc.addElement("isMixingEnabled", true)
        serialDesc.addElement("isReconnect", true)
        serialDesc.addElement("isRecordingEnabled", true)
        serialDesc.addElement("sessionId", false)
        serialDesc.addElement("turnUserName", false)
        serialDesc.addElement("turnCredential", false)
        // Element 23 has serial name turnUrlsLists but carries the turnUrls property, so the input
        // key and the Kotlin name differ.
        serialDesc.addElement("turnServers", false)
        serialDesc.addElement("turnUrlsLists", false)
        serialDesc.addElement("offerSdp", false)
        serialDesc.addElement("remoteIceCandidates", false)
        serialDesc.addElement("streamIds", false)
        serialDesc.addElement("members", false)
        serialDesc.addElement("host", false)
        serialDesc.addElement("ssrcList", false)
        serialDesc.addElement("invitedMembersObject", false)
        serialDesc.addElement("isForceMuted", false)
        // Serial name unmuteRestricted maps to the property unMuteRestricted; input keys match
        // this exact spelling, not the property name.
        serialDesc.addElement("unmuteRestricted", false)
        serialDesc.addElement("audioMuteAll", false)
        serialDesc.addElement("focusedMode", false)
        serialDesc.addElement("mediaServerIp", false)
        serialDesc.addElement("videoGridSsrcList", false)
        serialDesc.addElement("videoGridStreamIds", false)
        serialDesc.addElement("videoGridPageDetails", false)
        // Element 39 has serial name stageIdMap but is read into and written from extraProperties,
        // using lazyChildSerializers[39].
        serialDesc.addElement("stageIdMap", false)
        // Element 40 has serial name ttl and carries meetingTimeLimit as a nullable Long.
        serialDesc.addElement("ttl", false)
        // Serial names such as expiryalertbannertiming and actionid are all lowercase, so formats
        // that match names exactly need that casing in the input.
        serialDesc.addElement("expiryalertbannertiming", false)
        serialDesc.addElement("screenType", false)
        serialDesc.addElement("firstJoinedTime", false)
        serialDesc.addElement("joinedTime", false)
        serialDesc.addElement("cohostsDetails", false)
        serialDesc.addElement("spotLightMode", false)
        serialDesc.addElement("waitingRoomParticipantsList", false)
        serialDesc.addElement("rejectedParticipantsList", false)
        serialDesc.addElement("shareRequestedUserIds", false)
        serialDesc.addElement("globalPinUsersList", false)
        serialDesc.addElement("actionid", false)
        // Publishing the descriptor only after all 52 elements are added means any reader sees the
        // full element table.
        descriptor = serialDesc
    }

    /**
     * Writes every element in ascending index order, from 0 to 51, through one composite encoder.
     * The nullable elements are passed to the encoder even when null, so the format's own null
     * handling decides how they appear. Only elements 16 to 18 can be left out.
     */
    public override fun serialize(encoder: Encoder, value: ConferenceInfo) {
        // beginStructure opens the composite that every element write below goes through; it must
        // be paired with endStructure at the end, or the format leaves the structure unclosed.
        val output = encoder.beginStructure(descriptor)
        // Nullable elements use encodeNullableSerializableElement so a null property is handed to
        // the format as null rather than failing in StringSerializer.
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.title)
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.conferenceHostId)
        output.encodeNullableSerializableElement(descriptor, 2, IntSerializer, value.connectionDataMode)
        output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.conferenceHostName)
        output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.conferenceId)
        output.encodeNullableSerializableElement(descriptor, 5, LongSerializer, value.startTime)
        output.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.memberType)
        output.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.memberConnectionMode)
        output.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.muteDataMode)
        output.encodeNullableSerializableElement(descriptor, 9, IntSerializer, value.speakerCount)
        output.encodeNullableSerializableElement(descriptor, 10, IntSerializer, value.mainSpeakerCount)
        output.encodeNullableSerializableElement(descriptor, 11, LongSerializer, value.messageTime)
        output.encodeNullableSerializableElement(descriptor, 12, StringSerializer, value.conferenceType)
        output.encodeNullableSerializableElement(descriptor, 13, StringSerializer, value.connectionType)
        output.encodeNullableSerializableElement(descriptor, 14, StringSerializer, value.connectionMode)
        output.encodeNullableSerializableElement(descriptor, 15, IntSerializer, value.conferenceACL)
        // A boolean is written when it is true or when the format asks for defaults. For example,
        // isMixingEnabled false with a format that skips defaults is omitted; deserialize then
        // keeps its local false, so the round trip gives back the same value.
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.isMixingEnabled) {
            output.encodeBooleanElement(descriptor, 16, value.isMixingEnabled)
        }
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.isReconnect) {
            output.encodeBooleanElement(descriptor, 17, value.isReconnect)
        }
        if (output.shouldEncodeElementDefault(descriptor, 18) || value.isRecordingEnabled) {
            output.encodeBooleanElement(descriptor, 18, value.isRecordingEnabled)
        }
        output.encodeNullableSerializableElement(descriptor, 19, StringSerializer, value.sessionId)
        output.encodeNullableSerializableElement(descriptor, 20, StringSerializer, value.turnUserName)
        output.encodeNullableSerializableElement(descriptor, 21, StringSerializer, value.turnCredential)
        // Collection elements take their serializer from ConferenceInfo.lazyChildSerializers at
        // the same index. The unchecked cast to SerializationStrategy of Any works only if entry
        // 22 really serializes the type of turnServers; if that table's order drifts from this
        // index, the mismatch shows up only at runtime.
        output.encodeNullableSerializableElement(descriptor, 22, ConferenceInfo.lazyChildSerializers[22].value as SerializationStrategy<Any>, value.turnServers)
        output.encodeNullableSerializableElement(descriptor, 23, ConferenceInfo.lazyChildSerializers[23].value as SerializationStrategy<Any>, value.turnUrls)
        output.encodeNullableSerializableElement(descriptor, 24, StringSerializer, value.offerSdp)
        output.encodeNullableSerializableElement(descriptor, 25, ConferenceInfo.lazyChildSerializers[25].value as SerializationStrategy<Any>, value.remoteIceCandidates)
        output.encodeNullableSerializableElement(descriptor, 26, ConferenceInfo.lazyChildSerializers[26].value as SerializationStrategy<Any>, value.streamIds)
        output.encodeNullableSerializableElement(descriptor, 27, ConferenceInfo.lazyChildSerializers[27].value as SerializationStrategy<Any>, value.members)
        // Nested objects use their dedicated serializer objects directly instead of the lazy
        // table; the same serializer must also be used in childSerializers and deserialize at
        // index 28.
        output.encodeNullableSerializableElement(descriptor, 28, HostResponseSerializer, value.host)
        output.encodeNullableSerializableElement(descriptor, 29, ConferenceInfo.lazyChildSerializers[29].value as SerializationStrategy<Any>, value.ssrcList)
        output.encodeNullableSerializableElement(descriptor, 30, ConferenceInfo.lazyChildSerializers[30].value as SerializationStrategy<Any>, value.invitedMembersObject)
        output.encodeNullableSerializableElement(descriptor, 31, BooleanSerializer, value.isForceMuted)
        output.encodeNullableSerializableElement(descriptor, 32, BooleanSerializer, value.unMuteRestricted)
        // audioMuteAll uses AudioMuteAllResponseSerializer, and the same serializer is used in
        // childSerializers and deserialize at index 33.
        output.encodeNullableSerializableElement(descriptor, 33, AudioMuteAllResponseSerializer, value.audioMuteAll)
        output.encodeNullableSerializableElement(descriptor, 34, ConferenceInfo.lazyChildSerializers[34].value as SerializationStrategy<Any>, value.focusedMode)
        output.encodeNullableSerializableElement(descriptor, 35, StringSerializer, value.mediaServerIp)
        output.encodeNullableSerializableElement(descriptor, 36, ConferenceInfo.lazyChildSerializers[36].value as SerializationStrategy<Any>, value.videoGridSSRCList)
        output.encodeNullableSerializableElement(descriptor, 37, ConferenceInfo.lazyChildSerializers[37].value as SerializationStrategy<Any>, value.videoGridStreamIds)
        output.encodeNullableSerializableElement(descriptor, 38, VideoGridPageDetailsSerializer, value.videoGridPageDetails)
        // extraProperties is written under element 39, whose serial name is stageIdMap, so encoded
        // output uses that key.
        output.encodeNullableSerializableElement(descriptor, 39, ConferenceInfo.lazyChildSerializers[39].value as SerializationStrategy<Any>, value.extraProperties)
        // meetingTimeLimit goes out as element 40, serial name ttl.
        output.encodeNullableSerializableElement(descriptor, 40, LongSerializer, value.meetingTimeLimit)
        output.encodeNullableSerializableElement(descriptor, 41, ConferenceInfo.lazyChildSerializers[41].value as SerializationStrategy<Any>, value.expiryAlertBannerTiming)
        output.encodeNullableSerializableElement(descriptor, 42, StringSerializer, value.screenType)
        output.encodeNullableSerializableElement(descriptor, 43, LongSerializer, value.firstJoinedTime)
        output.encodeNullableSerializableElement(descriptor, 44, LongSerializer, value.joinedTime)
        output.encodeNullableSerializableElement(descriptor, 45, CoHostsDetailsResponseSerializer, value.coHostsDetails)
        output.encodeNullableSerializableElement(descriptor, 46, SpotLightModeSerializer, value.spotLightMode)
        output.encodeNullableSerializableElement(descriptor, 47, ConferenceInfo.lazyChildSerializers[47].value as SerializationStrategy<Any>, value.waitingRoomRequestUserIds)
        output.encodeNullableSerializableElement(descriptor, 48, ConferenceInfo.lazyChildSerializers[48].value as SerializationStrategy<Any>, value.waitingRoomRequestRejectedUserIds)
        output.encodeNullableSerializableElement(descriptor, 49, ConferenceInfo.lazyChildSerializers[49].value as SerializationStrategy<Any>, value.shareRequestedUserIds)
        output.encodeNullableSerializableElement(descriptor, 50, ConferenceInfo.lazyChildSerializers[50].value as SerializationStrategy<Any>, value.globalPinUsersList)
        // actionId is element 51, the last index the descriptor declares.
        output.encodeNullableSerializableElement(descriptor, 51, StringSerializer, value.actionId)
        // Closes the composite opened at the start of serialize; nothing may be written after this
        // call.
        output.endStructure(descriptor)
    }

    // Collection and map elements take their serializers from ConferenceInfo's lazily built table.
    public override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            BooleanSerializer,
            BooleanSerializer,
            BooleanSerializer,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[22].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[23].value as KSerializer<Any>).nullable,
            StringSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[25].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[26].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[27].value as KSerializer<Any>).nullable,
            HostResponseSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[29].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[30].value as KSerializer<Any>).nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            AudioMuteAllResponseSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[34].value as KSerializer<Any>).nullable,
            StringSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[36].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[37].value as KSerializer<Any>).nullable,
            VideoGridPageDetailsSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[39].value as KSerializer<Any>).nullable,
            LongSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[41].value as KSerializer<Any>).nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            LongSerializer.nullable,
            CoHostsDetailsResponseSerializer.nullable,
            SpotLightModeSerializer.nullable,
            (ConferenceInfo.lazyChildSerializers[47].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[48].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[49].value as KSerializer<Any>).nullable,
            (ConferenceInfo.lazyChildSerializers[50].value as KSerializer<Any>).nullable,
            StringSerializer.nullable,
        )


    /**
     * Reads elements in a loop until the format reports DECODE_DONE, storing each one into a local
     * variable and setting a presence bit. At the end it builds ConferenceInfo from all the locals
     * and both bitmasks. Elements may arrive in any order, and any element missing from the input
     * keeps the default set in its declaration below.
     */
    public override fun deserialize(decoder: Decoder): ConferenceInfo {
        // Each nullable local starts as null, so an element absent from the input reaches the
        // constructor as null, and its presence bit stays clear.
        var title: String? = null
        var conferenceHostId: String? = null
        var connectionDataMode: Int? = null
        var conferenceHostName: String? = null
        var conferenceId: String? = null
        var startTime: Long? = null
        var memberType: String? = null
        var memberConnectionMode: String? = null
        var muteDataMode: String? = null
        var speakerCount: Int? = null
        var mainSpeakerCount: Int? = null
        var messageTime: Long? = null
        var conferenceType: String? = null
        var connectionType: String? = null
        var connectionMode: String? = null
        var conferenceACL: Int? = null
        // The three optional booleans start as false, the same default serialize relies on when it
        // skips writing a false value.
        var isMixingEnabled: Boolean = false
        var isReconnect: Boolean = false
        var isRecordingEnabled: Boolean = false
        var sessionId: String? = null
        var turnUserName: String? = null
        var turnCredential: String? = null
        var turnServers: List<String?>? = null
        var turnUrls: List<String?>? = null
        var offerSdp: String? = null
        var remoteIceCandidates: List<RemoteIceCandidatesResponse>? = null
        var streamIds: List<String?>? = null
        var members: HashMap<String?, String?>? = null
        var host: NameIdPair? = null
        var ssrcList: List<String?>? = null
        var invitedMembersObject: HashMap<String?, String?>? = null
        var isForceMuted: Boolean? = null
        var unMuteRestricted: Boolean? = null
        var audioMuteAll: MuteSettings? = null
        var focusedMode: HashMap<String?, String?>? = null
        var mediaServerIp: String? = null
        var videoGridSSRCList: List<String?>? = null
        var videoGridStreamIds: List<String?>? = null
        var videoGridPageDetails: PageCountInfo? = null
        var extraProperties: Map<String?, String?>? = null
        var meetingTimeLimit: Long? = null
        var expiryAlertBannerTiming: List<Long>? = null
        var screenType: String? = null
        var firstJoinedTime: Long? = null
        var joinedTime: Long? = null
        var coHostsDetails: UserIdsTimeRequest? = null
        var spotLightMode: MemberRestrictions? = null
        var waitingRoomRequestUserIds: List<String?>? = null
        var waitingRoomRequestRejectedUserIds: List<String?>? = null
        var shareRequestedUserIds: List<String?>? = null
        var globalPinUsersList: List<String?>? = null
        var actionId: String? = null
        // One bit per element that was present in the input.
        var bitMask0: Int = 0
        // 52 elements do not fit in one 32-bit Int, so elements 0 to 31 use bitMask0 and elements
        // 32 to 51 use bitMask1 at bit position index minus 32.
        var bitMask1: Int = 0
        // Opens the composite the loop reads from; it must be paired with endStructure after the
        // loop.
        val input = decoder.beginStructure(descriptor)
        var done = false
        // Runs until decodeElementIndex reports DECODE_DONE. Each iteration handles one element,
        // so the loop runs once per element the format supplies, plus one final pass for
        // DECODE_DONE.
        while (!done) {
            // Any index other than DECODE_DONE and 0 to 51 reaches the else branch and throws
            // UnknownFieldException with that index, which aborts the whole decode.
            when (val index: Int = input.decodeElementIndex(descriptor)) {
                // DECODE_DONE only ends the loop; the structure is closed after the loop, not
                // here.
                CompositeDecoder.Companion.DECODE_DONE -> {
                    done = true
                }
                0 -> {
                    // The current local is passed as the previous value, so if an element appears
                    // again, the format can merge it with the earlier value, and the presence bit
                    // is set again with no other effect. For title, first seen as null, the call
                    // returns whatever string or null the input holds.
                    title = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, title)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    conferenceHostId = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, conferenceHostId)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                2 -> {
                    connectionDataMode = input.decodeNullableSerializableElement(descriptor, 2, IntSerializer, connectionDataMode)
                    bitMask0 = bitMask0 or (1 shl 2)
                }
                3 -> {
                    conferenceHostName = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, conferenceHostName)
                    bitMask0 = bitMask0 or (1 shl 3)
                }
                4 -> {
                    conferenceId = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, conferenceId)
                    bitMask0 = bitMask0 or (1 shl 4)
                }
                5 -> {
                    startTime = input.decodeNullableSerializableElement(descriptor, 5, LongSerializer, startTime)
                    bitMask0 = bitMask0 or (1 shl 5)
                }
                6 -> {
                    memberType = input.decodeNullableSerializableElement(descriptor, 6, StringSerializer, memberType)
                    bitMask0 = bitMask0 or (1 shl 6)
                }
                7 -> {
                    memberConnectionMode = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer, memberConnectionMode)
                    bitMask0 = bitMask0 or (1 shl 7)
                }
                8 -> {
                    muteDataMode = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer, muteDataMode)
                    bitMask0 = bitMask0 or (1 shl 8)
                }
                9 -> {
                    speakerCount = input.decodeNullableSerializableElement(descriptor, 9, IntSerializer, speakerCount)
                    bitMask0 = bitMask0 or (1 shl 9)
                }
                10 -> {
                    mainSpeakerCount = input.decodeNullableSerializableElement(descriptor, 10, IntSerializer, mainSpeakerCount)
                    bitMask0 = bitMask0 or (1 shl 10)
                }
                11 -> {
                    messageTime = input.decodeNullableSerializableElement(descriptor, 11, LongSerializer, messageTime)
                    bitMask0 = bitMask0 or (1 shl 11)
                }
                12 -> {
                    conferenceType = input.decodeNullableSerializableElement(descriptor, 12, StringSerializer, conferenceType)
                    bitMask0 = bitMask0 or (1 shl 12)
                }
                13 -> {
                    connectionType = input.decodeNullableSerializableElement(descriptor, 13, StringSerializer, connectionType)
                    bitMask0 = bitMask0 or (1 shl 13)
                }
                14 -> {
                    connectionMode = input.decodeNullableSerializableElement(descriptor, 14, StringSerializer, connectionMode)
                    bitMask0 = bitMask0 or (1 shl 14)
                }
                15 -> {
                    conferenceACL = input.decodeNullableSerializableElement(descriptor, 15, IntSerializer, conferenceACL)
                    bitMask0 = bitMask0 or (1 shl 15)
                }
                16 -> {
                    // decodeBooleanElement reads a non-null Boolean; a null in the input for these
                    // three elements is handled by the format, not by this code.
                    isMixingEnabled = input.decodeBooleanElement(descriptor, 16)
                    bitMask0 = bitMask0 or (1 shl 16)
                }
                17 -> {
                    isReconnect = input.decodeBooleanElement(descriptor, 17)
                    bitMask0 = bitMask0 or (1 shl 17)
                }
                18 -> {
                    isRecordingEnabled = input.decodeBooleanElement(descriptor, 18)
                    bitMask0 = bitMask0 or (1 shl 18)
                }
                19 -> {
                    sessionId = input.decodeNullableSerializableElement(descriptor, 19, StringSerializer, sessionId)
                    bitMask0 = bitMask0 or (1 shl 19)
                }

                20 -> {
                    turnUserName = input.decodeNullableSerializableElement(descriptor, 20, StringSerializer, turnUserName)
                    bitMask0 = bitMask0 or (1 shl 20)
                }

                21 -> {
                    turnCredential = input.decodeNullableSerializableElement(descriptor, 21, StringSerializer, turnCredential)
                    bitMask0 = bitMask0 or (1 shl 21)
                }

                22 -> {
                    // The cast to KSerializer of List of String? must match what
                    // lazyChildSerializers[22] actually builds, the same entry serialize and
                    // childSerializers use for this index.
                    turnServers = input.decodeNullableSerializableElement(descriptor, 22, ConferenceInfo.lazyChildSerializers[22].value as KSerializer<List<String?>>, turnServers)
                    bitMask0 = bitMask0 or (1 shl 22)
                }

                23 -> {
                    turnUrls = input.decodeNullableSerializableElement(descriptor, 23, ConferenceInfo.lazyChildSerializers[23].value as KSerializer<List<String?>>, turnUrls)
                    bitMask0 = bitMask0 or (1 shl 23)
                }

                24 -> {
                    offerSdp = input.decodeNullableSerializableElement(descriptor, 24, StringSerializer, offerSdp)
                    bitMask0 = bitMask0 or (1 shl 24)
                }

                25 -> {
                    // remoteIceCandidates reads a list of RemoteIceCandidatesResponse through the
                    // lazy entry at index 25, the same entry serialize uses.
                    remoteIceCandidates = input.decodeNullableSerializableElement(descriptor, 25, ConferenceInfo.lazyChildSerializers[25].value as KSerializer<List<RemoteIceCandidatesResponse>>, remoteIceCandidates)
                    bitMask0 = bitMask0 or (1 shl 25)
                }

                26 -> {
                    streamIds = input.decodeNullableSerializableElement(descriptor, 26, ConferenceInfo.lazyChildSerializers[26].value as KSerializer<List<String?>>, streamIds)
                    bitMask0 = bitMask0 or (1 shl 26)
                }

                27 -> {
                    // members is decoded as a HashMap through lazy entry 27; the cast fixes the
                    // key and value types the local expects.
                    members = input.decodeNullableSerializableElement(descriptor, 27, ConferenceInfo.lazyChildSerializers[27].value as KSerializer<HashMap<String?, String?>>, members)
                    bitMask0 = bitMask0 or (1 shl 27)
                }

                28 -> {
                    host = input.decodeNullableSerializableElement(descriptor, 28, HostResponseSerializer, host)
                    bitMask0 = bitMask0 or (1 shl 28)
                }

                29 -> {
                    ssrcList = input.decodeNullableSerializableElement(descriptor, 29, ConferenceInfo.lazyChildSerializers[29].value as KSerializer<List<String?>>, ssrcList)
                    bitMask0 = bitMask0 or (1 shl 29)

                }

                30 -> {
                    invitedMembersObject = input.decodeNullableSerializableElement(descriptor, 30, ConferenceInfo.lazyChildSerializers[30].value as KSerializer<HashMap<String?, String?>>, invitedMembersObject)
                    bitMask0 = bitMask0 or (1 shl 30)
                }
                31 -> {
                    isForceMuted = input.decodeNullableSerializableElement(descriptor, 31, BooleanSerializer, isForceMuted)
                    // Element 31 is the last one in bitMask0; 1 shl 31 is Int.MIN_VALUE, the sign
                    // bit, so a mask with this bit set is negative without any loss.
                    bitMask0 = bitMask0 or (1 shl 31)
                }

                32 -> {
                    unMuteRestricted = input.decodeNullableSerializableElement(descriptor, 32, BooleanSerializer, unMuteRestricted)
                    // Element 32 is the first in bitMask1 and sets bit 0 there, that is, index 32
                    // minus 32.
                    bitMask1 = bitMask1 or (1 shl 0)
                }

                33 -> {
                    audioMuteAll = input.decodeNullableSerializableElement(descriptor, 33, AudioMuteAllResponseSerializer, audioMuteAll)
                    bitMask1 = bitMask1 or (1 shl 1)
                }

                34 -> {
                    focusedMode = input.decodeNullableSerializableElement(descriptor, 34, ConferenceInfo.lazyChildSerializers[34].value as KSerializer<HashMap<String?, String?>>, focusedMode)
                    bitMask1 = bitMask1 or (1 shl 2)
                }
                35 -> {
                    mediaServerIp = input.decodeNullableSerializableElement(descriptor, 35, StringSerializer, mediaServerIp)
                    bitMask1 = bitMask1 or (1 shl 3)
                }
                36 -> {
                    videoGridSSRCList = input.decodeNullableSerializableElement(descriptor, 36, ConferenceInfo.lazyChildSerializers[36].value as KSerializer<List<String?>>, videoGridSSRCList)
                    bitMask1 = bitMask1 or (1 shl 4)
                }
                37 -> {
                    videoGridStreamIds = input.decodeNullableSerializableElement(descriptor, 37, ConferenceInfo.lazyChildSerializers[37].value as KSerializer<List<String?>>, videoGridStreamIds)
                    bitMask1 = bitMask1 or (1 shl 5)
                }
                38 -> {
                    videoGridPageDetails = input.decodeNullableSerializableElement(descriptor, 38, VideoGridPageDetailsSerializer, videoGridPageDetails)
                    bitMask1 = bitMask1 or (1 shl 6)
                }
                39 -> {
                    // Element 39, serial name stageIdMap, fills extraProperties as a Map, not a
                    // HashMap, following the cast to lazy entry 39.
                    extraProperties = input.decodeNullableSerializableElement(descriptor, 39, ConferenceInfo.lazyChildSerializers[39].value as KSerializer<Map<String?, String?>>, extraProperties)
                    bitMask1 = bitMask1 or (1 shl 7)
                }
                40 -> {
                    // For element 40, the bit is 40 minus 32, which is 8, so this ORs 256 into
                    // bitMask1.
                    meetingTimeLimit = input.decodeNullableSerializableElement(descriptor, 40, LongSerializer, meetingTimeLimit)
                    bitMask1 = bitMask1 or (1 shl 8)
                }
                41 -> {
                    // expiryAlertBannerTiming decodes to a List of non-null Long through lazy
                    // entry 41, unlike the other lists here, which allow null entries.
                    expiryAlertBannerTiming = input.decodeNullableSerializableElement(descriptor, 41, ConferenceInfo.lazyChildSerializers[41].value as KSerializer<List<Long>>, expiryAlertBannerTiming)
                    bitMask1 = bitMask1 or (1 shl 9)
                }
                42 -> {
                    screenType = input.decodeNullableSerializableElement(descriptor, 42, StringSerializer, screenType)
                    bitMask1 = bitMask1 or (1 shl 10)
                }

                43 -> {
                    firstJoinedTime = input.decodeNullableSerializableElement(descriptor, 43, LongSerializer, firstJoinedTime)
                    bitMask1 = bitMask1 or (1 shl 11)
                }

                44 -> {
                    joinedTime = input.decodeNullableSerializableElement(descriptor, 44, LongSerializer, joinedTime)
                    bitMask1 = bitMask1 or (1 shl 12)
                }

                45 -> {
                    coHostsDetails = input.decodeNullableSerializableElement(descriptor, 45, CoHostsDetailsResponseSerializer, coHostsDetails)
                    bitMask1 = bitMask1 or (1 shl 13)
                }
                46 -> {
                    spotLightMode = input.decodeNullableSerializableElement(descriptor, 46, SpotLightModeSerializer, spotLightMode)
                    bitMask1 = bitMask1 or (1 shl 14)
                }

                47 -> {
                    waitingRoomRequestUserIds = input.decodeNullableSerializableElement(descriptor, 47, ConferenceInfo.lazyChildSerializers[47].value as KSerializer<List<String?>>, waitingRoomRequestUserIds)
                    bitMask1 = bitMask1 or (1 shl 15)
                }

                48 -> {
                    waitingRoomRequestRejectedUserIds = input.decodeNullableSerializableElement(descriptor, 48, ConferenceInfo.lazyChildSerializers[48].value as KSerializer<List<String?>>, waitingRoomRequestRejectedUserIds)
                    bitMask1 = bitMask1 or (1 shl 16)
                }

                49 -> {
                    shareRequestedUserIds = input.decodeNullableSerializableElement(descriptor, 49, ConferenceInfo.lazyChildSerializers[49].value as KSerializer<List<String?>>, shareRequestedUserIds)
                    bitMask1 = bitMask1 or (1 shl 17)
                }

                50 -> {
                    globalPinUsersList = input.decodeNullableSerializableElement(descriptor, 50, ConferenceInfo.lazyChildSerializers[50].value as KSerializer<List<String?>>, globalPinUsersList)
                    bitMask1 = bitMask1 or (1 shl 18)
                }

                51 -> {
                    actionId = input.decodeNullableSerializableElement(descriptor, 51, StringSerializer, actionId)
                    // Element 51 sets bit 19 of bitMask1, so a fully present input gives bitMask1
                    // the value 2^20 - 1 = 1048575 and bitMask0 the value -1.
                    bitMask1 = bitMask1 or (1 shl 19)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Called only after DECODE_DONE, so the format can check that the structure ended where it
        // expected; if an exception was thrown in the loop, this line is never reached.
        input.endStructure(descriptor)
        // Arguments must stay in the exact order the ConferenceInfo constructor declares: the two
        // bitmasks first, then the 52 element values by index. Swapping two values of the same
        // type, such as two nullable Strings, would still compile but would put the data in the
        // wrong property.
        return ConferenceInfo(bitMask0, bitMask1, title, conferenceHostId, connectionDataMode, conferenceHostName, conferenceId, startTime, memberType, memberConnectionMode, muteDataMode, speakerCount, mainSpeakerCount, messageTime, conferenceType, connectionType, connectionMode, conferenceACL, isMixingEnabled, isReconnect, isRecordingEnabled, sessionId, turnUserName, turnCredential, turnServers, turnUrls, offerSdp, remoteIceCandidates, streamIds, members, host, ssrcList, invitedMembersObject, isForceMuted, unMuteRestricted, audioMuteAll, focusedMode, mediaServerIp,videoGridSSRCList,videoGridStreamIds, videoGridPageDetails, extraProperties, meetingTimeLimit, expiryAlertBannerTiming, screenType, firstJoinedTime,joinedTime,coHostsDetails,spotLightMode,waitingRoomRequestUserIds,waitingRoomRequestRejectedUserIds,shareRequestedUserIds,globalPinUsersList,actionId)
    }

}
