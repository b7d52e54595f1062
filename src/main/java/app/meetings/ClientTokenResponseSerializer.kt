/*
 * Converts the meeting session response to and from any kotlinx.serialization format through a
 * descriptor of 23 elements, each addressed by its index. deserialize loops over element indices,
 * stores each value in a local, records a bit per element in a mask, and hands the mask and the
 * values to the response's constructor. serialize writes elements 1 and 2 through
 * ClientTokenResponseWriter, then elements 3 to 22 in order, reading several of them through the
 * private wire-name properties at the end of the file. The descriptor, childSerializers, the
 * decode branches and the encode calls all address elements by the same index, so a change to one
 * element must be made in all four places.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.encoding.CompositeEncoder
import app.meetings.MeetingSessionInfo as ClientTokenResponse
import app.meetings.AclInfo
import app.meetings.UserRoles as UserRolesResponse
import app.meetings.MeetingFeatures
import app.meetings.ToolbarOptions as UIPreferenceResponse
import app.meetings.UiPreferenceSerializer as UIPreferenceResponseSerializer
import app.meetings.MeetingStatsConfig as ClientStatsResponse
import app.meetings.MeetingInfo

/**
 * GeneratedSerializer adds childSerializers to KSerializer, so a format can look up each element's
 * serializer by index; the one descriptor instance is shared by every decode and encode call.
 */
object ClientTokenResponseSerializer : GeneratedSerializer<ClientTokenResponse> {
    /**
     * The last argument, 23, is the element count, and each addElement call takes the next index
     * in call order, so the first call is index 0 and the last is 22. The second argument marks an
     * element optional, and only indices 0, 1, 2 and 15 are optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.entities.ClientTokenResponse", this, 23).apply {
            // Index 0; its wire name differs from index 22's only in letter case, so the two are
            // separate elements with separate locals and branches.
            addElement("clientAccessToken", true)
            addElement("refreshToken", true)
            addElement("expiresIn", true)
            addElement("chatid", false)
            addElement("confid", false)
            addElement("eventchatid", false)
            addElement("sessionid", false)
            addElement("subdomain", false)
            addElement("user", false)
            addElement("wssurl", false)
            addElement("wmssubdomain", false)
            addElement("wmsdomain", false)
            addElement("time", false)
            addElement("conferenceACL", false)
            addElement("userroles", false)
            // Index 15, the only optional element outside 0 to 2 and the only one whose value is a
            // non-null Boolean.
            addElement("recordingenabled", true)
            addElement("globalsettings", false)
            addElement("uipreference", false)
            addElement("maxactivespeaker", false)
            addElement("clientstats", false)
            addElement("conferenceDetails", false)
            addElement("rtcp_csrf_token", false)
            // Index 22, the last slot the count of 23 allows; adding an element here means raising
            // that count and extending childSerializers and both loops.
            addElement("clientaccesstoken", false)
        }

    /**
     * One entry per element index, in descriptor order. Entry 15 is the only one not wrapped in
     * .nullable, matching the non-null Boolean read for it in a().
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable, // 0: clientAccessToken
            StringSerializer.nullable, // 1: refreshToken
            LongSerializer.nullable, // 2: expiresIn
            StringSerializer.nullable, // 3: chatid
            StringSerializer.nullable, // 4: confid
            StringSerializer.nullable, // 5: eventchatid
            StringSerializer.nullable, // 6: sessionid
            StringSerializer.nullable, // 7: subdomain
            UserResponseSerializer.nullable, // 8: user
            StringSerializer.nullable, // 9: wssurl
            StringSerializer.nullable, // 10: wmssubdomain
            StringSerializer.nullable, // 11: wmsdomain
            LongSerializer.nullable, // 12: time
            IntSerializer.nullable, // 13: conferenceACL
            UserRolesResponseSerializer.nullable, // 14: userroles
            BooleanSerializer, // 15: recordingenabled
            GlobalSettingsSerializer.nullable, // 16: globalsettings
            UIPreferenceResponseSerializer.nullable, // 17: uipreference
            IntSerializer.nullable, // 18: maxactivespeaker
            ClientStatsResponseSerializer.nullable, // 19: clientstats
            MeetingDetailsResponseSerializer.nullable, // 20: conferenceDetails
            StringSerializer.nullable, // 21: rtcp_csrf_token
            StringSerializer.nullable // 22: clientaccesstoken
        )
    }

    /**
     * Builds the response from whatever elements the input holds; an element that never arrives
     * keeps the initial value its local gets below.
     */
    override fun deserialize(decoder: Decoder): ClientTokenResponse {
        val descriptor = descriptor
        // beginStructure pairs with the endStructure after the loop, and every decode call between
        // them names this same descriptor.
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Seen-element mask: element i sets bit 1 shl i, so reading elements 0, 2 and 15 gives 0x1
        // or 0x4 or 0x8000 = 0x8005.
        var indexIn = 0
        // Locals start as null, or as false for element 15, and that is what the constructor
        // receives for any element absent from the input.
        var clientAccessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null
        var chatid: String? = null
        var confid: String? = null
        var eventchatid: String? = null
        var sessionid: String? = null
        var subdomain: String? = null
        var user: AclInfo? = null
        var wssurl: String? = null
        var wmssubdomain: String? = null
        var wmsdomain: String? = null
        var time: Long? = null
        var conferenceACL: Int? = null
        var userroles: UserRolesResponse? = null
        // Starts non-null, matching the BooleanSerializer at entry 15 of childSerializers rather
        // than a nullable one.
        var recordingenabled = false
        var globalsettings: MeetingFeatures? = null
        var uipreference: UIPreferenceResponse? = null
        var maxactivespeaker: Int? = null
        var clientstats: ClientStatsResponse? = null
        var conferenceDetails: MeetingInfo? = null
        var rtcp_csrf_token: String? = null
        var clientaccesstoken: String? = null
        // Elements may arrive in any order. The loop ends only on index -1, and any index outside
        // 0 to 22 throws UnknownFieldException with that index.
        var decodeSequentially = true

        while (decodeSequentially) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> decodeSequentially = false
                0 -> {
                    // If an element repeats, the later read overwrites the local and sets the same
                    // bit again, so the mask records presence, not a count.
                    clientAccessToken = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, clientAccessToken) as String?
                    indexIn = indexIn or 0x1
                }
                1 -> {
                    refreshToken = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, refreshToken) as String?
                    indexIn = indexIn or 0x2
                }
                2 -> {
                    expiresIn = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, LongSerializer, expiresIn) as Long?
                    indexIn = indexIn or 0x4
                }
                3 -> {
                    chatid = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, chatid) as String?
                    indexIn = indexIn or 0x8
                }
                4 -> {
                    confid = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, StringSerializer, confid) as String?
                    indexIn = indexIn or 0x10
                }
                5 -> {
                    eventchatid = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, eventchatid) as String?
                    indexIn = indexIn or 0x20
                }
                6 -> {
                    sessionid = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, StringSerializer, sessionid) as String?
                    indexIn = indexIn or 0x40
                }
                7 -> {
                    subdomain = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, StringSerializer, subdomain) as String?
                    indexIn = indexIn or 0x80
                }
                8 -> {
                    // The result is cast to AclInfo?, so a serializer yielding another type would
                    // make this checked cast throw ClassCastException.
                    user = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, UserResponseSerializer, user) as AclInfo?
                    indexIn = indexIn or 0x100
                }
                9 -> {
                    wssurl = compositeDecoder.decodeNullableSerializableElement(descriptor, 9, StringSerializer, wssurl) as String?
                    indexIn = indexIn or 0x200
                }
                10 -> {
                    wmssubdomain = compositeDecoder.decodeNullableSerializableElement(descriptor, 10, StringSerializer, wmssubdomain) as String?
                    indexIn = indexIn or 0x400
                }
                11 -> {
                    wmsdomain = compositeDecoder.decodeNullableSerializableElement(descriptor, 11, StringSerializer, wmsdomain) as String?
                    indexIn = indexIn or 0x800
                }
                12 -> {
                    time = compositeDecoder.decodeNullableSerializableElement(descriptor, 12, LongSerializer, time) as Long?
                    indexIn = indexIn or 0x1000
                }
                13 -> {
                    // Read as a nullable Int, matching IntSerializer.nullable at entry 13.
                    conferenceACL = compositeDecoder.decodeNullableSerializableElement(descriptor, 13, IntSerializer, conferenceACL) as Int?
                    indexIn = indexIn or 0x2000
                }
                14 -> {
                    userroles = compositeDecoder.decodeNullableSerializableElement(descriptor, 14, UserRolesResponseSerializer, userroles) as UserRolesResponse?
                    indexIn = indexIn or 0x4000
                }
                15 -> {
                    // Read with decodeBooleanElement, so this element is never held as null.
                    recordingenabled = compositeDecoder.decodeBooleanElement(descriptor, 15)
                    // Bit 15 is set whenever the element was read, even if its value was false, so
                    // the mask can tell an absent element from an explicit false.
                    indexIn = indexIn or 0x8000
                }
                16 -> {
                    globalsettings = compositeDecoder.decodeNullableSerializableElement(descriptor, 16, GlobalSettingsSerializer, globalsettings) as MeetingFeatures?
                    indexIn = indexIn or 0x10000
                }
                17 -> {
                    uipreference = compositeDecoder.decodeNullableSerializableElement(descriptor, 17, UIPreferenceResponseSerializer, uipreference) as UIPreferenceResponse?
                    indexIn = indexIn or 0x20000
                }
                18 -> {
                    maxactivespeaker = compositeDecoder.decodeNullableSerializableElement(descriptor, 18, IntSerializer, maxactivespeaker) as Int?
                    indexIn = indexIn or 0x40000
                }
                19 -> {
                    clientstats = compositeDecoder.decodeNullableSerializableElement(descriptor, 19, ClientStatsResponseSerializer, clientstats) as ClientStatsResponse?
                    indexIn = indexIn or 0x80000
                }
                20 -> {
                    conferenceDetails = compositeDecoder.decodeNullableSerializableElement(descriptor, 20, MeetingDetailsResponseSerializer, conferenceDetails) as MeetingInfo?
                    indexIn = indexIn or 0x100000
                }
                21 -> {
                    rtcp_csrf_token = compositeDecoder.decodeNullableSerializableElement(descriptor, 21, StringSerializer, rtcp_csrf_token) as String?
                    indexIn = indexIn or 0x200000
                }
                22 -> {
                    // Element 22 fills its own local, separate from the clientAccessToken local of
                    // element 0, and is the last value the constructor receives.
                    clientaccesstoken = compositeDecoder.decodeNullableSerializableElement(descriptor, 22, StringSerializer, clientaccesstoken) as String?
                    indexIn = indexIn or 0x400000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after index -1, so the decoder has come to the end of this structure before
        // the response is built.
        compositeDecoder.endStructure(descriptor)
        // The seen-element mask comes first; clientAccessToken (element 0) is read but not passed on
        return ClientTokenResponse(
            indexIn, refreshToken, expiresIn, chatid, confid, eventchatid, sessionid, subdomain, user, wssurl, wmssubdomain, wmsdomain, time, conferenceACL, userroles, recordingenabled, globalsettings, uipreference, maxactivespeaker, clientstats, conferenceDetails, rtcp_csrf_token, clientaccesstoken
        )
    }

    /**
     * Writes the response in ascending index order from 1. Elements 1, 2 and 15 may be left out
     * when they hold their default, and every element from 3 to 14 and from 16 to 22 is passed to
     * the encoder whatever its value.
     */
    override fun serialize(encoder: Encoder, value: ClientTokenResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Runs first, right after beginStructure, because it writes elements 1 and 2 and the calls
        // below continue from 3, which keeps the output in index order.
        ClientTokenResponseWriter.write(value, compositeEncoder, descriptor)
        // Elements 3 to 14 are handed to the encoder whatever their value, so whether a null is
        // written out or dropped is left to the format.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.chatid)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.confid)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.eventchatid)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.sessionid)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.subdomain)
        // user is read from the member property directly, unlike most neighbours, which go through
        // the wire-name properties at the end of the file.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 8, UserResponseSerializer, value.user)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 9, StringSerializer, value.wssurl)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 10, StringSerializer, value.wmssubdomain)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 11, StringSerializer, value.wmsdomain)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 12, LongSerializer, value.time)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 13, IntSerializer, value.conferenceACL)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 14, UserRolesResponseSerializer, value.userroles)
        // Element 15 is skipped when it is false and the format does not encode defaults. Decoding an absent
        // element 15 leaves recordingenabled false, so the value still survives a round trip.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 15) || value.recordingenabled) {
            compositeEncoder.encodeBooleanElement(descriptor, 15, value.recordingenabled)
        }
        // From here to 22, as for 3 to 14, each element is encoded with no default check.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 16, GlobalSettingsSerializer, value.globalsettings)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 17, UIPreferenceResponseSerializer, value.uipreference)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 18, IntSerializer, value.maxactivespeaker)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 19, ClientStatsResponseSerializer, value.clientstats)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 20, MeetingDetailsResponseSerializer, value.conferenceDetails)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 21, StringSerializer, value.rtcp_csrf_token)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 22, StringSerializer, value.clientaccesstoken)
        // Closes the structure opened above, after element 22.
        compositeEncoder.endStructure(descriptor)
    }
}

/** Writes the token part (elements 1 and 2: the refresh token and its lifetime) when set or when defaults are encoded. */
internal object ClientTokenResponseWriter {
    /**
     * Checks each element separately, so with a format that skips defaults, a null refreshToken
     * and a set expiresIn write only element 2.
     */
    fun write(value: ClientTokenResponse, encoder: CompositeEncoder, descriptor: SerialDescriptor) {
        // shouldEncodeElementDefault asks the format whether defaults are written. Null counts as
        // the default here, so a null value is omitted unless the format asks for defaults, and
        // decoding then leaves the local null again.
        if (encoder.shouldEncodeElementDefault(descriptor, 1) || value.refreshToken != null) {
            encoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.refreshToken)
        }
        // Same rule for the Long lifetime: 3600 is written, while null is written only when the
        // format asks for defaults.
        if (encoder.shouldEncodeElementDefault(descriptor, 2) || value.expiresIn != null) {
            encoder.encodeNullableSerializableElement(descriptor, 2, LongSerializer, value.expiresIn)
        }
    }
}

// The response's fields under their wire names.
private val ClientTokenResponse.chatid get() = chatId
/**
 * Each getter only reads the member property named on the right, so serialize sees the current
 * member values under their wire names.
 */
private val ClientTokenResponse.confid get() = confId
private val ClientTokenResponse.eventchatid get() = eventChatId
private val ClientTokenResponse.sessionid get() = sessionId
private val ClientTokenResponse.subdomain get() = subDomain
private val ClientTokenResponse.wssurl get() = wssUrl
private val ClientTokenResponse.wmssubdomain get() = wmsSubDomain
private val ClientTokenResponse.wmsdomain get() = wmsDomain
/**
 * Written with IntSerializer at index 13, so the member must be an Int or Int?.
 */
private val ClientTokenResponse.conferenceACL get() = conferenceAcl
private val ClientTokenResponse.userroles get() = userRoles
/**
 * Feeds both encodeBooleanElement and the false check in serialize, so the member must be a
 * Boolean.
 */
private val ClientTokenResponse.recordingenabled get() = recordingEnabled
private val ClientTokenResponse.globalsettings get() = globalSettings
private val ClientTokenResponse.uipreference get() = uiPreference
/**
 * The only wire name whose member name adds a word: maxactivespeaker reads maxActiveSpeakerCount.
 */
private val ClientTokenResponse.maxactivespeaker get() = maxActiveSpeakerCount
private val ClientTokenResponse.clientstats get() = clientStats
private val ClientTokenResponse.rtcp_csrf_token get() = rtcpCsrfToken
/**
 * Element 22 is written from the member clientAccessToken.
 */
private val ClientTokenResponse.clientaccesstoken get() = clientAccessToken
