package app.meetings

/**
 * Result of a meetings client call: the value on success, or an [Error] carrying the HTTP response
 * code, the server's error code, message and status, and the cause. A call that failed before any
 * response has only the message and the cause.
 */
class RTCPMeetingsClientResult<out T>(val value: Any?) {

    class Error(
        val responseCode: Int?,
        val code: Int?,
        val message: String?,
        val status: String?,
        val cause: Throwable?,
    ) {
        override fun toString(): String =
            "{responseCode=$responseCode, code=$code, message=$message, status=$status, cause=$cause}"
    }

    fun isSuccess(): Boolean = value !is Error

    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = if (value is Error) null else value as T

    fun data(): Any? = getOrNull()

    /** The value of a succeeded result (callers check isSuccess first). */
    @Suppress("UNCHECKED_CAST")
    fun value(): T = value as T

    @Suppress("UNCHECKED_CAST")
    fun getData(): T = value as T

    // The same reads as properties, as the join and search tasks write them.
    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean get() = isSuccess()
    @get:JvmName("getDataValue")
    val data: Any? get() = getOrNull()
    val error: Error? get() = errorOrNull()

    fun errorOrNull(): Error? = value as? Error

    fun error(): Error? = errorOrNull()

    /** The same outcome with [status] as its value when it succeeded. */
    fun <R> withStatus(status: R): RTCPMeetingsClientResult<R> = RTCPMeetingsClientResult(if (value is Error) value else status)

    override fun toString(): String = if (value is Error) "Failure$value" else "Success($value)"
}

/** The same result under the name the join and WMS flows give it. */
typealias ApiResult<T> = RTCPMeetingsClientResult<T>

/** A thrown error becomes a failed result with its trimmed message. */
fun <T> Result<T>.toClientResult(): RTCPMeetingsClientResult<T> = fold(
    { RTCPMeetingsClientResult(it) },
    { RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, it.message?.trim(), null, it)) },
)

/** A result whose value is itself a result gives the inner one. */
fun <T> RTCPMeetingsClientResult<T>.flatten(): RTCPMeetingsClientResult<Any?> =
    if (value is RTCPMeetingsClientResult<*>) RTCPMeetingsClientResult(value.value) else this

/** The same outcome with [data] as its value when it succeeded, typed as the caller holds it. */
@Suppress("UNCHECKED_CAST")
fun <T> RTCPMeetingsClientResult<T>.withData(data: Any?): RTCPMeetingsClientResult<T> = withStatus(data) as RTCPMeetingsClientResult<T>

/** A success followed by [next] gives [next]; a failure stays as it is. */
fun <T> RTCPMeetingsClientResult<T>.combine(next: RTCPMeetingsClientResult<T>): RTCPMeetingsClientResult<T> = if (isSuccess()) next else this

/** The result with any result nested in its value taken out, as [flatten] does. */
@Suppress("UNCHECKED_CAST")
fun <T> RTCPMeetingsClientResult<T>.normalized(): RTCPMeetingsClientResult<T> = flatten() as RTCPMeetingsClientResult<T>

fun <T> normalizeResult(result: RTCPMeetingsClientResult<T>): RTCPMeetingsClientResult<T> = result.normalized()
