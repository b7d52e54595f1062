package app.util

/** A block's outcome as the media jobs read it: whether it succeeded, and then its value. */
class SafeResult<out T>(private val result: Result<T>) {
    val isSuccess: Boolean get() = result.isSuccess

    /** The block's value; reading it after a failure throws the failure. */
    val value: T get() = result.getOrThrow()
}

/** The outcome of a runCatching block, a failure being logged rather than thrown. */
fun <T> Result<T>.safe(): SafeResult<T> {
    exceptionOrNull()?.let { app.meetings.BaseMeetingsClient.logger?.logE("RTCPMeetingsFlow", it.toLogString()) }
    return SafeResult(this)
}
