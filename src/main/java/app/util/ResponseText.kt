package app.util

import io.ktor.http.Headers
import io.ktor.util.toMap

/** A failure as the response logs print it: its whole stack trace. */
fun Throwable.toLogString(): String = stackTraceToString()

/** Response headers as the results carry them: each name with its values. */
fun Headers.toHeaderMap(): Map<String, List<String>> = toMap()
