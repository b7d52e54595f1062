/*
 * Packs many small one-argument callbacks into one class, and the integer selector chooses which
 * body runs on each call. The bodies fall into groups: handing a table name to a callback, reading
 * column 0 of a SQL cursor, configuring Ktor client plugins (content negotiation, retry, timeouts,
 * logging and header masking), building a JSON element serial descriptor, and formatting one JSON
 * object entry as text. Selector 14 builds a selector-15 instance as its header test, the only
 * place the class uses itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import app.cash.sqldelight.db.SqlCursor
import com.zoho.rtcp_core.connection.WebRtc
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer
import kotlinx.serialization.json.internal.printQuoted
import kotlinx.serialization.json.defer
import kotlinx.serialization.json.JsonElement

/**
 * Several small lambdas in one class; [selector] picks the one that runs.
 */
class MultiActionLambda(val selector: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
            // Each branch casts p0 to the type it expects, so a wrong argument type throws
            // ClassCastException; selectors outside 0 to 22, negatives included, fall through to
            // the entry formatter at the end.
            return when (selector) {
                // Selectors 0 to 6 pass MeetingsMemberEntity, 7 and 9 pass
                // MeetingsMemberRingLogEntity, and 16 and 18 to 20 pass GlobalPinMemberEntity to
                // the given callback, then return Unit rather than the callback's result.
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
                    // !! turns a NULL in column 0 into a NullPointerException instead of a null
                    // result; selector 17 does the same for a boolean column.
                    cursor.getLong(0)!!
                }

                9 -> {
                    val emit = p0 as (String) -> Any?
                    emit("MeetingsMemberRingLogEntity")
                    Unit
                }

                10 -> {
                    // Only the cast runs: the Boolean is ignored, but any other type still throws.
                    p0 as Boolean
                    Unit
                }

                11 -> {
                    val config = p0 as ContentNegotiation.Config
                    config.json(MeetingsRepositoryFlows.cachedState)
                    Unit
                }

                12 -> {
                    val retry = p0 as HttpRequestRetry.Configuration
                    // Retries a request up to 3 times after an exception or a server error
                    // response, waiting longer before each retry.
                    retry.retryOnExceptionOrServerErrors(3)
                    retry.exponentialDelay()
                    Unit
                }

                13 -> {
                    val timeout = p0 as HttpTimeout.HttpTimeoutCapabilityConfiguration
                    // 30000 ms is 30 s, for the request, the connection and the socket alike.
                    val millis: Long? = 30000L
                    timeout.requestTimeoutMillis = millis
                    timeout.connectTimeoutMillis = millis
                    timeout.socketTimeoutMillis = millis
                    Unit
                }

                14 -> {
                    val logging = p0 as Logging.Config
                    logging.logger = MeetingsHttpLogger
                    // ALL logs headers and bodies, so masking the access headers below matters.
                    logging.level = LogLevel.ALL
                    val isSecretHeader = MultiActionLambda(15)
                    // Values of these headers are masked in the logs
                    logging.sanitizeHeader("***") { isSecretHeader(it) as Boolean }
                    Unit
                }

                15 -> {
                    val header = p0 as String
                    // String == is case-sensitive, so this check matches only these exact
                    // spellings.
                    header == "x-client-access-token" || header == "x-rtcp-access-key"
                }

                16 -> {
                    val emit = p0 as (String) -> Any?
                    emit("GlobalPinMemberEntity")
                    Unit
                }

                17 -> {
                    val cursor = p0 as SqlCursor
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

                // Unlike the other configuration branches, this returns whatever configureClient
                // returns instead of Unit.
                21 -> WebRtc.configureClient(p0 as org.webrtc.PeerConnectionFactory.Builder)

                22 -> {
                    val builder = p0 as ClassSerialDescriptorBuilder
                    // defer creates each child descriptor only when it is first asked for, so the
                    // five serializers from ProviderFactory are not built while this descriptor is
                    // being assembled.
                    builder.element("JsonPrimitive", defer { (ProviderFactory(14)() as kotlinx.serialization.KSerializer<*>).descriptor })
                    builder.element("JsonNull", defer { (ProviderFactory(15)() as kotlinx.serialization.KSerializer<*>).descriptor })
                    builder.element("JsonLiteral", defer { (ProviderFactory(16)() as kotlinx.serialization.KSerializer<*>).descriptor })
                    builder.element("JsonObject", defer { (ProviderFactory(17)() as kotlinx.serialization.KSerializer<*>).descriptor })
                    builder.element("JsonArray", defer { (ProviderFactory(18)() as kotlinx.serialization.KSerializer<*>).descriptor })
                    Unit
                }

                else -> {
                    // Builds the text of one object entry: the key quoted as printQuoted writes it, then
                    // ':', then the value's toString.
                    val entry = p0 as Map.Entry<*, *>
                    // A key that is not a String, or a value that is not a JsonElement, throws
                    // ClassCastException.
                    val key = entry.key as String
                    val value = entry.value as JsonElement
                    val builder = StringBuilder()
                    builder.printQuoted(key)
                    // Example: the key a with the primitive 1 gives "a":1; printQuoted escapes any
                    // quotes or control characters in the key.
                    builder.append(':').append(value).toString()
                }
            }
    }
}
