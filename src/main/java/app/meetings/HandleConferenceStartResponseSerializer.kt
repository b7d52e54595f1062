/*
 * Converts a ConferenceSession to and from a structure of 30 named elements for
 * kotlinx.serialization formats. The descriptor fixes each element's wire name and index, and
 * childSerializers supplies the serializer for each index. Serialize and deserialize walk the same
 * indices, so all four must stay in the same order when an element is added or moved. Simple types
 * use the built-in serializers and three nested objects use their own serializers. Every
 * collection element takes its serializer from ConferenceSession.childSerializerLazies at the
 * matching index. Decoding records which elements appeared in a bit mask that is passed to the
 * ConferenceSession constructor together with the values.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Stateless singleton, so one instance serves every encode and decode call. The opt-in at the top
 * of the file is what lets it implement the internal GeneratedSerializer interface.
 */
internal object HandleConferenceStartResponseSerializer : GeneratedSerializer<ConferenceSession> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleConferenceStartResponse", this, 30).apply {
            // The second argument marks an element optional; every element except isMixingEnabled
            // passes false.
            addElement("title", false)
            addElement("conferenceHostId", false)
            addElement("connectionDataMode", false)
            addElement("conferenceHostName", false)
            addElement("conferenceId", false)
            addElement("startTime", false)
            addElement("speakerCount", false)
            addElement("mainSpeakerCount", false)
            addElement("messageTime", false)
            addElement("conferenceType", false)
            // Index 10 is the only optional element, matching the primitive Boolean that serialize
            // may skip and deserialize defaults to false.
            addElement("isMixingEnabled", true)
            addElement("sessionId", false)
            addElement("offerDetails", false)
            addElement("turnUserName", false)
            addElement("turnCredential", false)
            addElement("mediaServerIp", false)
            addElement("invitedMembersObject", false)
            addElement("scope", false)
            addElement("turnServers", false)
            // The wire name turnUrlsLists is read into the turnUrls property.
            addElement("turnUrlsLists", false)
            addElement("mediaServerDomain", false)
            addElement("videoGridSsrcList", false)
            addElement("videoGridStreamIds", false)
            addElement("videoGridPageDetails", false)
            // The wire name stageIdMap is stored in the extraInfo property, and ttl, below, in
            // meetingTimeLimit.
            addElement("stageIdMap", false)
            addElement("ttl", false)
            // Names are matched exactly. The all-lowercase expiryalertbannertiming key, like
            // actionid at index 29, must appear in that case in the input.
            addElement("expiryalertbannertiming", false)
            addElement("host", false)
            addElement("globalPinUsersList", false)
            addElement("actionid", false)
        }

    /**
     * Entry i is the serializer for descriptor element i. Only index 10 is not wrapped in
     * nullable, because isMixingEnabled is a non-null Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Lazily created serializers indexed by element index. Only positions 16 to 19, 21, 22,
        // 24, 26 and 28 are read here, and reading value creates a serializer on first use.
        val serializers = ConferenceSession.childSerializerLazies
        return arrayOf(
            String.serializer().nullable,           // 0 title
            String.serializer().nullable,           // 1 conferenceHostId
            Int.serializer().nullable,              // 2 connectionDataMode
            String.serializer().nullable,           // 3 conferenceHostName
            String.serializer().nullable,           // 4 conferenceId
            Long.serializer().nullable,             // 5 startTime
            Int.serializer().nullable,              // 6 speakerCount
            Int.serializer().nullable,              // 7 mainSpeakerCount
            Long.serializer().nullable,             // 8 messageTime
            String.serializer().nullable,           // 9 conferenceType
            Boolean.serializer(),                   // 10 isMixingEnabled (primitive)
            String.serializer().nullable,           // 11 sessionId
            ConferenceStartOfferDetailsSerializer.nullable,     // 12 offerDetails
            String.serializer().nullable,           // 13 turnUserName
            String.serializer().nullable,           // 14 turnCredential
            String.serializer().nullable,           // 15 mediaServerIp
            serializers[16].value.nullable,             // 16
            serializers[17].value.nullable,             // 17
            serializers[18].value.nullable,             // 18
            serializers[19].value.nullable,             // 19
            String.serializer().nullable,           // 20 mediaServerDomain
            serializers[21].value.nullable,             // 21
            serializers[22].value.nullable,             // 22
            VideoGridPageDetailsSerializer.nullable, // 23 videoGridPageDetails
            serializers[24].value.nullable,             // 24
            Long.serializer().nullable,             // 25 ttl
            serializers[26].value.nullable,             // 26
            HostResponseSerializer.nullable,     // 27 host
            serializers[28].value.nullable,             // 28
            String.serializer().nullable,           // 29 actionId
        )
    }

    /**
     * Writes elements strictly in index order between beginStructure and endStructure. Null
     * properties are handed to the encoder as nulls rather than skipped, so whether they appear in
     * the output depends on the format.
     */
    override fun serialize(encoder: Encoder, value: ConferenceSession) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        val serializers = ConferenceSession.childSerializerLazies

        output.encodeNullableSerializableElement(desc, 0, String.serializer(), value.title)
        output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.conferenceHostId)
        output.encodeNullableSerializableElement(desc, 2, Int.serializer(), value.connectionDataMode)
        output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.conferenceHostName)
        output.encodeNullableSerializableElement(desc, 4, String.serializer(), value.conferenceId)
        output.encodeNullableSerializableElement(desc, 5, Long.serializer(), value.startTime)
        output.encodeNullableSerializableElement(desc, 6, Int.serializer(), value.speakerCount)
        output.encodeNullableSerializableElement(desc, 7, Int.serializer(), value.mainSpeakerCount)
        output.encodeNullableSerializableElement(desc, 8, Long.serializer(), value.messageTime)
        output.encodeNullableSerializableElement(desc, 9, String.serializer(), value.conferenceType)

        // Primitive with default: encoded only when defaults are encoded or the value is not the default
        if (output.shouldEncodeElementDefault(desc, 10) || value.isMixingEnabled)
            // For example, with encodeDefaults off, a session whose isMixingEnabled is false
            // produces no index 10 entry, and decoding that output yields false again from the
            // local default.
            output.encodeBooleanElement(desc, 10, value.isMixingEnabled)

        output.encodeNullableSerializableElement(desc, 11, String.serializer(), value.sessionId)
        output.encodeNullableSerializableElement(desc, 12, ConferenceStartOfferDetailsSerializer, value.offerDetails)
        output.encodeNullableSerializableElement(desc, 13, String.serializer(), value.turnUserName)
        output.encodeNullableSerializableElement(desc, 14, String.serializer(), value.turnCredential)
        output.encodeNullableSerializableElement(desc, 15, String.serializer(), value.mediaServerIp)
        // The lazy serializers are typed KSerializer<*> and are passed unchanged, so each must
        // accept the value type of the property at the same index.
        output.encodeNullableSerializableElement(desc, 16, serializers[16].value, value.invitedMembersObject)
        output.encodeNullableSerializableElement(desc, 17, serializers[17].value, value.scope)
        output.encodeNullableSerializableElement(desc, 18, serializers[18].value, value.turnServers)
        // The turnUrls property is written under the wire name turnUrlsLists.
        output.encodeNullableSerializableElement(desc, 19, serializers[19].value, value.turnUrls)
        output.encodeNullableSerializableElement(desc, 20, String.serializer(), value.mediaServerDomain)
        output.encodeNullableSerializableElement(desc, 21, serializers[21].value, value.videoGridSSRCList)
        output.encodeNullableSerializableElement(desc, 22, serializers[22].value, value.videoGridStreamIds)
        output.encodeNullableSerializableElement(desc, 23, VideoGridPageDetailsSerializer, value.videoGridPageDetails)
        // extraInfo and, on the next line, meetingTimeLimit are written under the wire names
        // stageIdMap and ttl.
        output.encodeNullableSerializableElement(desc, 24, serializers[24].value, value.extraInfo)
        output.encodeNullableSerializableElement(desc, 25, Long.serializer(), value.meetingTimeLimit)
        output.encodeNullableSerializableElement(desc, 26, serializers[26].value, value.expiryAlertBannerTiming)
        output.encodeNullableSerializableElement(desc, 27, HostResponseSerializer, value.host)
        output.encodeNullableSerializableElement(desc, 28, serializers[28].value, value.globalPinUsersList)
        output.encodeNullableSerializableElement(desc, 29, String.serializer(), value.actionId)

        // Closes the structure opened above; each beginStructure is matched by exactly one
        // endStructure.
        output.endStructure(desc)
    }

    /**
     * Elements may arrive in any order, and any of them may be absent. Each one is decoded into a
     * local, and the locals of absent elements keep their initial value of null or false.
     */
    override fun deserialize(decoder: Decoder): ConferenceSession {
        val desc = descriptor
        val serializers = ConferenceSession.childSerializerLazies
        val input = decoder.beginStructure(desc)

        // These initial nulls also serve as the previous value passed to each decode call. They
        // stay null when the key never appears.
        var title: String? = null
        var conferenceHostId: String? = null
        var connectionDataMode: Int? = null
        var conferenceHostName: String? = null
        var conferenceId: String? = null
        var startTime: Long? = null
        var speakerCount: Int? = null
        var mainSpeakerCount: Int? = null
        var messageTime: Long? = null
        var conferenceType: String? = null
        var isMixingEnabled: Boolean = false   // primitive default
        var sessionId: String? = null
        var offerDetails: ConferenceStartOfferDetails? = null
        var turnUserName: String? = null
        var turnCredential: String? = null
        var mediaServerIp: String? = null
        var invitedMembers: Map<String, String>? = null
        var scope: Map<String, String>? = null
        var turnServers: List<String>? = null
        var turnUrlsLists: List<String>? = null
        var mediaServerDomain: String? = null
        var videoGridSsrcList: List<Long>? = null
        var videoGridStreamIds: List<String>? = null
        var videoGridPageDetails: PageCountInfo? = null
        var stageIdMap: Map<String, String>? = null
        var ttl: Long? = null
        var expiryAlertBannerTiming: List<Long>? = null
        var host: NameIdPair? = null
        var globalPinUsersList: List<String>? = null
        var actionId: String? = null

        // Bit i is set once element i has been decoded. The 30 elements use bits 0 to 29, so an
        // Int holds them all. For example, an input with only title and isMixingEnabled gives 1 or
        // 1024, that is 1025.
        var seen = 0
        var done = false
        while (!done) {
            // Returns the next element index found in the input, or DECODE_DONE. Any index outside
            // 0 to 29, such as the code for an unknown name, falls to the else branch and throws
            // UnknownFieldException.
            val i = input.decodeElementIndex(desc)
            when (i) {
                // This is the only normal exit from the loop; the mask update below is skipped for
                // this value.
                CompositeDecoder.DECODE_DONE -> done = true
                // Each branch passes the local's current value as the previous value, so a
                // repeated key is decoded again and its bit is simply set again.
                0  -> title = input.decodeNullableSerializableElement(desc, 0, String.serializer(), title)
                1  -> conferenceHostId = input.decodeNullableSerializableElement(desc, 1, String.serializer(), conferenceHostId)
                2  -> connectionDataMode = input.decodeNullableSerializableElement(desc, 2, Int.serializer(), connectionDataMode)
                3  -> conferenceHostName = input.decodeNullableSerializableElement(desc, 3, String.serializer(), conferenceHostName)
                4  -> conferenceId = input.decodeNullableSerializableElement(desc, 4, String.serializer(), conferenceId)
                5  -> startTime = input.decodeNullableSerializableElement(desc, 5, Long.serializer(), startTime)
                6  -> speakerCount = input.decodeNullableSerializableElement(desc, 6, Int.serializer(), speakerCount)
                7  -> mainSpeakerCount = input.decodeNullableSerializableElement(desc, 7, Int.serializer(), mainSpeakerCount)
                8  -> messageTime = input.decodeNullableSerializableElement(desc, 8, Long.serializer(), messageTime)
                9  -> conferenceType = input.decodeNullableSerializableElement(desc, 9, String.serializer(), conferenceType)
                // decodeBooleanElement needs a real boolean for this key, unlike the nullable
                // decodes used for every other index.
                10 -> isMixingEnabled = input.decodeBooleanElement(desc, 10) // primitive
                11 -> sessionId = input.decodeNullableSerializableElement(desc, 11, String.serializer(), sessionId)
                12 -> offerDetails = input.decodeNullableSerializableElement(desc, 12, ConferenceStartOfferDetailsSerializer, offerDetails)
                13 -> turnUserName = input.decodeNullableSerializableElement(desc, 13, String.serializer(), turnUserName)
                14 -> turnCredential = input.decodeNullableSerializableElement(desc, 14, String.serializer(), turnCredential)
                15 -> mediaServerIp = input.decodeNullableSerializableElement(desc, 15, String.serializer(), mediaServerIp)
                // The cast is unchecked because of generic erasure, so it succeeds for any
                // serializer. The lazy at index 16 must actually produce a serializer for a map of
                // String to String.
                16 -> invitedMembers = input.decodeNullableSerializableElement(desc, 16, serializers[16].value as KSerializer<Map<String, String>>, invitedMembers)
                17 -> scope = input.decodeNullableSerializableElement(desc, 17, serializers[17].value as KSerializer<Map<String, String>>, scope)
                18 -> turnServers = input.decodeNullableSerializableElement(desc, 18, serializers[18].value as KSerializer<List<String>>, turnServers)
                19 -> turnUrlsLists = input.decodeNullableSerializableElement(desc, 19, serializers[19].value as KSerializer<List<String>>, turnUrlsLists)
                20 -> mediaServerDomain = input.decodeNullableSerializableElement(desc, 20, String.serializer(), mediaServerDomain)
                21 -> videoGridSsrcList = input.decodeNullableSerializableElement(desc, 21, serializers[21].value as KSerializer<List<Long>>, videoGridSsrcList)
                22 -> videoGridStreamIds = input.decodeNullableSerializableElement(desc, 22, serializers[22].value as KSerializer<List<String>>, videoGridStreamIds)
                23 -> videoGridPageDetails = input.decodeNullableSerializableElement(desc, 23, VideoGridPageDetailsSerializer, videoGridPageDetails)
                24 -> stageIdMap = input.decodeNullableSerializableElement(desc, 24, serializers[24].value as KSerializer<Map<String, String>>, stageIdMap)
                25 -> ttl = input.decodeNullableSerializableElement(desc, 25, Long.serializer(), ttl)
                26 -> expiryAlertBannerTiming = input.decodeNullableSerializableElement(desc, 26, serializers[26].value as KSerializer<List<Long>>, expiryAlertBannerTiming)
                27 -> host = input.decodeNullableSerializableElement(desc, 27, HostResponseSerializer, host)
                28 -> globalPinUsersList = input.decodeNullableSerializableElement(desc, 28, serializers[28].value as KSerializer<List<String>>, globalPinUsersList)
                29 -> actionId = input.decodeNullableSerializableElement(desc, 29, String.serializer(), actionId)
                else -> throw UnknownFieldException(i)
            }
            // Bit mask of the fields present in the input, checked by the constructor
            if (i != CompositeDecoder.DECODE_DONE) seen = seen or (1 shl i)
        }

        // Runs only after DECODE_DONE and closes the structure for the decoder.
        input.endStructure(desc)

        // The locals are passed under the property names, so stageIdMap becomes extraInfo, ttl
        // becomes meetingTimeLimit and turnUrlsLists becomes turnUrls.
        return ConferenceSession(
            seen1 = seen,
            title = title,
            conferenceHostId = conferenceHostId,
            connectionDataMode = connectionDataMode,
            conferenceHostName = conferenceHostName,
            conferenceId = conferenceId,
            startTime = startTime,
            speakerCount = speakerCount,
            mainSpeakerCount = mainSpeakerCount,
            messageTime = messageTime,
            conferenceType = conferenceType,
            isMixingEnabled = isMixingEnabled,
            sessionId = sessionId,
            offerDetails = offerDetails,
            turnUserName = turnUserName,
            turnCredential = turnCredential,
            mediaServerIp = mediaServerIp,
            invitedMembersObject = invitedMembers,
            scope = scope,
            turnServers = turnServers,
            turnUrls = turnUrlsLists,
            mediaServerDomain = mediaServerDomain,
            videoGridSSRCList = videoGridSsrcList,
            videoGridStreamIds = videoGridStreamIds,
            videoGridPageDetails = videoGridPageDetails,
            extraInfo = stageIdMap,
            meetingTimeLimit = ttl,
            expiryAlertBannerTiming = expiryAlertBannerTiming,
            host = host,
            globalPinUsersList = globalPinUsersList,
            actionId = actionId,
        )
    }
}
