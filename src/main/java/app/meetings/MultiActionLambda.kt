package app.meetings

import app.cash.sqldelight.db.SqlCursor
import com.zoho.rtcp_core.connection.WebRtc
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement

/**
 * Several small lambdas in one class; [selector] picks the one that runs.
 */
class MultiActionLambda(val selector: Int) : (Any?) -> Any? {
    /**
     * Each branch casts p0 to the type it needs, so a selector paired with the wrong argument
     * throws ClassCastException. Selectors above 22 run the map-entry branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
            return when (selector) {
                // Selectors 0 to 7, 9, 16 and 18 to 20 only pass a table name to the emit callback
                // and return Unit.
                0 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                1 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                2 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                3 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                4 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                5 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                6 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberEntity")
                    Unit
                }

                7 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberRingLogEntity")
                    Unit
                }

                8 -> {
                    val cursor = p0 as SqlCursor
                    // Column 0 is read as a Long, and a null value throws NullPointerException.
                    cursor.getLong(0)!!
                }

                9 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberRingLogEntity")
                    Unit
                }

                10 -> {
                    // The cast only checks that p0 is a Boolean; its value is not used.
                    p0 as Boolean
                    Unit
                }

                11 -> {
                    val config = p0 as N8.b_2
                    j9.c_2.a(config, meetingsJson)
                    Unit
                }

                12 -> {
                    val retry = p0 as L8.S_2
                    retry.f = 3
                    retry.a = L8.P_2(14)
                    L8.S_2.a(retry, 1)
                    val delay = la.h_2(2)
                    retry.c = I8.o_2(delay, 2)
                    Unit
                }

                13 -> {
                    val timeout = p0 as L8.g0_2
                    // 30000 ms is 30 s. The same value goes to fields a, c and b, each after a
                    // call to L8.g0_2.a with it.
                    val millis: Long? = 30000L
                    L8.g0_2.a(millis)
                    timeout.a = millis
                    L8.g0_2.a(millis)
                    timeout.c = millis
                    L8.g0_2.a(millis)
                    timeout.b = millis
                    Unit
                }

                14 -> {
                    val logging = p0 as O8.i_2
                    logging.c = MeetingsHttpLogger
                    logging.e = O8.e_2.ALL
                    // Selector 15 is the predicate that picks which header names are masked.
                    val isSecretHeader = MultiActionLambda(15)
                    // Values of these headers are masked in the logs
                    logging.b.add(O8.J_2("***", isSecretHeader))
                    Unit
                }

                15 -> {
                    val header = p0 as String
                    // The comparison is exact and case-sensitive, so only these two spellings
                    // match.
                    header == "x-client-access-token" || header == "x-rtcp-access-key"
                }

                16 -> {
                    val emit = p0 as (String) -> Any?
                    emit("GlobalPinMemberEntity")
                    Unit
                }

                17 -> {
                    val cursor = p0 as SqlCursor
                    // Column 0 is read as a Boolean, and a null value throws NullPointerException.
                    cursor.getBoolean(0)!!
                }

                18 -> {
                    val emit = p0 as (String) -> Any?
                    emit("GlobalPinMemberEntity")
                    Unit
                }

                19 -> {
                    val emit = p0 as (String) -> Any?
                    emit("GlobalPinMemberEntity")
                    Unit
                }

                20 -> {
                    val emit = p0 as (String) -> Any?
                    emit("GlobalPinMemberEntity")
                    Unit
                }

                21 -> WebRtc.configureClient(p0 as app.webrtc2.M_2)

                22 -> {
                    val builder = p0 as ClassSerialDescriptorBuilder
                    // The order of these calls fixes element indices 0 to 4 in the descriptor, so
                    // reordering them changes those indices.
                    builder.element("JsonPrimitive", qa.p_2(ProviderFactory(14)))
                    builder.element("JsonNull", qa.p_2(ProviderFactory(15)))
                    builder.element("JsonLiteral", qa.p_2(ProviderFactory(16)))
                    builder.element("JsonObject", qa.p_2(ProviderFactory(17)))
                    builder.element("JsonArray", qa.p_2(ProviderFactory(18)))
                    Unit
                }

                else -> {
                    // Builds the text of one object entry: what ra.D_2.a writes for the key, then
                    // ':', then the value's toString.
                    val entry = p0 as Map.Entry<*, *>
                    val key = entry.key as String
                    val value = entry.value as JsonElement
                    val builder = StringBuilder()
                    ra.D_2.a(builder, key)
                    builder.append(':').append(value).toString()
                }
            }
    }
}
