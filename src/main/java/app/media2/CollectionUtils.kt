package app.media2

import io.ktor.http.Headers
import io.ktor.util.toMap

/** The meetings SDK's logging and header helpers: stack traces as text and response headers as a map. */
object CollectionUtils {
    fun describe(e: Throwable): String = e.stackTraceToString()
    fun stackTraceText(e: Throwable): String = e.stackTraceToString()
    fun toLogString(e: Throwable): String = e.stackTraceToString()
    fun toLinkedMap(headers: Headers): Map<String, List<String>> = headers.toMap()
}
