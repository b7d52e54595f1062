package app.meetings

object ClientTokenResponseSerializer : pa.B_2<ClientTokenResponse> {
    /**
     * Declares 23 elements, indices 0 to 22 in the order of the names below; b(), a() and c() all
     * address elements by these same indices, so inserting or reordering a name shifts every later
     * index.
     */
    val descriptor: pa.c0_2 =
        pa.c0_2("com.zoho.rtcplatform.meetingsclient.data.remote.entities.ClientTokenResponse", this, 23).apply {
            // The second argument is true only for elements 0, 1, 2 and 15.
            k("clientAccessToken", true)
            k("refreshToken", true)
            k("expiresIn", true)
            k("chatid", false)
            k("confid", false)
            k("eventchatid", false)
            k("sessionid", false)
            k("subdomain", false)
            k("user", false)
            k("wssurl", false)
            k("wmssubdomain", false)
            k("wmsdomain", false)
            k("time", false)
            k("conferenceACL", false)
            k("userroles", false)
            k("recordingenabled", true)
            k("globalsettings", false)
            k("uipreference", false)
            k("maxactivespeaker", false)
            k("clientstats", false)
            k("conferenceDetails", false)
            k("rtcp_csrf_token", false)
            // Differs from element 0 only by letter case, so the two are separate keys; only this
            // one reaches the constructor.
            k("clientaccesstoken", false)
        }

    /**
     * One entry per element index, in descriptor order. Entry 15 is the only one not wrapped in
     * Ba.e_2.r, matching the non-null Boolean read for it in a().
     */
    override fun b(): Array<la.a_2<*>> {
        return arrayOf(
            Ba.e_2.r(pa.o0_2.a), // 0: clientAccessToken
            Ba.e_2.r(pa.o0_2.a), // 1: refreshToken
            Ba.e_2.r(pa.N_2.a), // 2: expiresIn
            Ba.e_2.r(pa.o0_2.a), // 3: chatid
            Ba.e_2.r(pa.o0_2.a), // 4: confid
            Ba.e_2.r(pa.o0_2.a), // 5: eventchatid
            Ba.e_2.r(pa.o0_2.a), // 6: sessionid
            Ba.e_2.r(pa.o0_2.a), // 7: subdomain
            Ba.e_2.r(UserResponseSerializer), // 8: user
            Ba.e_2.r(pa.o0_2.a), // 9: wssurl
            Ba.e_2.r(pa.o0_2.a), // 10: wmssubdomain
            Ba.e_2.r(pa.o0_2.a), // 11: wmsdomain
            Ba.e_2.r(pa.N_2.a), // 12: time
            Ba.e_2.r(pa.I_2.a), // 13: conferenceACL
            Ba.e_2.r(UserRolesResponseSerializer), // 14: userroles
            pa.f_2.a, // 15: recordingenabled
            Ba.e_2.r(GlobalSettingsSerializer), // 16: globalsettings
            Ba.e_2.r(UIPreferenceResponseSerializer), // 17: uipreference
            Ba.e_2.r(pa.I_2.a), // 18: maxactivespeaker
            Ba.e_2.r(ClientStatsResponseSerializer), // 19: clientstats
            Ba.e_2.r(MeetingDetailsResponseSerializer), // 20: conferenceDetails
            Ba.e_2.r(pa.o0_2.a), // 21: rtcp_csrf_token
            Ba.e_2.r(pa.o0_2.a) // 22: clientaccesstoken
        )
    }

    /**
     * Every field starts null (recordingenabled starts false) and keeps that value when its
     * element never appears. Bit i of indexIn is set when element i is read; for example, element
     * 22 sets 1 shl 22 = 0x400000, and seeing all 23 elements gives 0x7FFFFF.
     */
    override fun a(decoder: oa.c_2): ClientTokenResponse {
        val descriptor = descriptor
        val compositeDecoder = decoder.a(descriptor)
        var indexIn = 0
        var clientAccessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null
        var chatid: String? = null
        var confid: String? = null
        var eventchatid: String? = null
        var sessionid: String? = null
        var subdomain: String? = null
        var user: UserResponse? = null
        var wssurl: String? = null
        var wmssubdomain: String? = null
        var wmsdomain: String? = null
        var time: Long? = null
        var conferenceACL: Int? = null
        var userroles: UserRolesResponse? = null
        var recordingenabled = false
        var globalsettings: GlobalSettings? = null
        var uipreference: UIPreferenceResponse? = null
        var maxactivespeaker: Int? = null
        var clientstats: ClientStatsResponse? = null
        var conferenceDetails: MeetingDetailsResponse? = null
        var rtcp_csrf_token: String? = null
        var clientaccesstoken: String? = null
        // Elements may arrive in any order. The loop ends only on index -1, and any index outside
        // 0 to 22 throws la.k with that index.
        var decodeSequentially = true

        while (decodeSequentially) {
            val index = compositeDecoder.k(descriptor)
            when (index) {
                -1 -> decodeSequentially = false
                0 -> {
                    // Still decoded and marked with bit 0x1 even though the value is dropped, so
                    // the mask records that the element was present.
                    clientAccessToken = compositeDecoder.l(descriptor, 0, pa.o0_2.a, clientAccessToken) as String?
                    indexIn = indexIn or 0x1
                }
                1 -> {
                    refreshToken = compositeDecoder.l(descriptor, 1, pa.o0_2.a, refreshToken) as String?
                    indexIn = indexIn or 0x2
                }
                2 -> {
                    expiresIn = compositeDecoder.l(descriptor, 2, pa.N_2.a, expiresIn) as Long?
                    indexIn = indexIn or 0x4
                }
                3 -> {
                    chatid = compositeDecoder.l(descriptor, 3, pa.o0_2.a, chatid) as String?
                    indexIn = indexIn or 0x8
                }
                4 -> {
                    confid = compositeDecoder.l(descriptor, 4, pa.o0_2.a, confid) as String?
                    indexIn = indexIn or 0x10
                }
                5 -> {
                    eventchatid = compositeDecoder.l(descriptor, 5, pa.o0_2.a, eventchatid) as String?
                    indexIn = indexIn or 0x20
                }
                6 -> {
                    sessionid = compositeDecoder.l(descriptor, 6, pa.o0_2.a, sessionid) as String?
                    indexIn = indexIn or 0x40
                }
                7 -> {
                    subdomain = compositeDecoder.l(descriptor, 7, pa.o0_2.a, subdomain) as String?
                    indexIn = indexIn or 0x80
                }
                8 -> {
                    user = compositeDecoder.l(descriptor, 8, UserResponseSerializer, user) as UserResponse?
                    indexIn = indexIn or 0x100
                }
                9 -> {
                    wssurl = compositeDecoder.l(descriptor, 9, pa.o0_2.a, wssurl) as String?
                    indexIn = indexIn or 0x200
                }
                10 -> {
                    wmssubdomain = compositeDecoder.l(descriptor, 10, pa.o0_2.a, wmssubdomain) as String?
                    indexIn = indexIn or 0x400
                }
                11 -> {
                    wmsdomain = compositeDecoder.l(descriptor, 11, pa.o0_2.a, wmsdomain) as String?
                    indexIn = indexIn or 0x800
                }
                12 -> {
                    time = compositeDecoder.l(descriptor, 12, pa.N_2.a, time) as Long?
                    indexIn = indexIn or 0x1000
                }
                13 -> {
                    conferenceACL = compositeDecoder.l(descriptor, 13, pa.I_2.a, conferenceACL) as Int?
                    indexIn = indexIn or 0x2000
                }
                14 -> {
                    userroles = compositeDecoder.l(descriptor, 14, UserRolesResponseSerializer, userroles) as UserRolesResponse?
                    indexIn = indexIn or 0x4000
                }
                15 -> {
                    // Read through j rather than l, so this element is never held as null.
                    recordingenabled = compositeDecoder.j(descriptor, 15)
                    indexIn = indexIn or 0x8000
                }
                16 -> {
                    globalsettings = compositeDecoder.l(descriptor, 16, GlobalSettingsSerializer, globalsettings) as GlobalSettings?
                    indexIn = indexIn or 0x10000
                }
                17 -> {
                    uipreference = compositeDecoder.l(descriptor, 17, UIPreferenceResponseSerializer, uipreference) as UIPreferenceResponse?
                    indexIn = indexIn or 0x20000
                }
                18 -> {
                    maxactivespeaker = compositeDecoder.l(descriptor, 18, pa.I_2.a, maxactivespeaker) as Int?
                    indexIn = indexIn or 0x40000
                }
                19 -> {
                    clientstats = compositeDecoder.l(descriptor, 19, ClientStatsResponseSerializer, clientstats) as ClientStatsResponse?
                    indexIn = indexIn or 0x80000
                }
                20 -> {
                    conferenceDetails = compositeDecoder.l(descriptor, 20, MeetingDetailsResponseSerializer, conferenceDetails) as MeetingDetailsResponse?
                    indexIn = indexIn or 0x100000
                }
                21 -> {
                    rtcp_csrf_token = compositeDecoder.l(descriptor, 21, pa.o0_2.a, rtcp_csrf_token) as String?
                    indexIn = indexIn or 0x200000
                }
                22 -> {
                    clientaccesstoken = compositeDecoder.l(descriptor, 22, pa.o0_2.a, clientaccesstoken) as String?
                    indexIn = indexIn or 0x400000
                }
                else -> throw la.k(index)
            }
        }
        // Reached only after index -1 ends the loop.
        compositeDecoder.c(descriptor)
        // The seen-element mask comes first; clientAccessToken (element 0) is read but not passed on
        return ClientTokenResponse(
            indexIn, refreshToken, expiresIn, chatid, confid, eventchatid, sessionid, subdomain, user, wssurl, wmssubdomain, wmsdomain, time, conferenceACL, userroles, recordingenabled, globalsettings, uipreference, maxactivespeaker, clientstats, conferenceDetails, rtcp_csrf_token, clientaccesstoken
        )
    }

    /**
     * Writes elements in index order, 3 through 22, after ClientTokenResponseWriter.write.
     */
    override fun c(encoder: oa.d_2, value: ClientTokenResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.a(descriptor)
        // Runs before the element 3 call, so anything it writes comes before chatid.
        ClientTokenResponseWriter.write(value, compositeEncoder, descriptor)
        compositeEncoder.B(descriptor, 3, pa.o0_2.a, value.chatid)
        compositeEncoder.B(descriptor, 4, pa.o0_2.a, value.confid)
        compositeEncoder.B(descriptor, 5, pa.o0_2.a, value.eventchatid)
        compositeEncoder.B(descriptor, 6, pa.o0_2.a, value.sessionid)
        compositeEncoder.B(descriptor, 7, pa.o0_2.a, value.subdomain)
        compositeEncoder.B(descriptor, 8, UserResponseSerializer, value.user)
        compositeEncoder.B(descriptor, 9, pa.o0_2.a, value.wssurl)
        compositeEncoder.B(descriptor, 10, pa.o0_2.a, value.wmssubdomain)
        compositeEncoder.B(descriptor, 11, pa.o0_2.a, value.wmsdomain)
        compositeEncoder.B(descriptor, 12, pa.N_2.a, value.time)
        compositeEncoder.B(descriptor, 13, pa.I_2.a, value.conferenceACL)
        compositeEncoder.B(descriptor, 14, UserRolesResponseSerializer, value.userroles)
        // Element 15 is skipped when it is false and p(descriptor) is false. Decoding an absent
        // element 15 leaves recordingenabled false, so the value still survives a round trip.
        if (compositeEncoder.p(descriptor) || value.recordingenabled) {
            compositeEncoder.x(descriptor, 15, value.recordingenabled)
        }
        compositeEncoder.B(descriptor, 16, GlobalSettingsSerializer, value.globalsettings)
        compositeEncoder.B(descriptor, 17, UIPreferenceResponseSerializer, value.uipreference)
        compositeEncoder.B(descriptor, 18, pa.I_2.a, value.maxactivespeaker)
        compositeEncoder.B(descriptor, 19, ClientStatsResponseSerializer, value.clientstats)
        compositeEncoder.B(descriptor, 20, MeetingDetailsResponseSerializer, value.conferenceDetails)
        compositeEncoder.B(descriptor, 21, pa.o0_2.a, value.rtcp_csrf_token)
        compositeEncoder.B(descriptor, 22, pa.o0_2.a, value.clientaccesstoken)
        compositeEncoder.c(descriptor)
    }

    override fun d(): na.g_2 = descriptor
}
