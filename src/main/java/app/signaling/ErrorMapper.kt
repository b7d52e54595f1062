package app.signaling

import app.meetings.BaseMeetingsClient
import app.meetings.toClientResult

/**
 * The step helpers of the coroutines written out by hand: a resumed step first rethrows the failure
 * it was handed, as the stdlib's throwOnFailure does; a job whose failure is only reported logs it.
 */
object ErrorMapper {
    @JvmStatic @JvmName("throwOnFailure")
    fun throwOnFailure(result: Result<*>) {
        result.getOrThrow()
    }

    fun report(result: Result<*>) {
        result.exceptionOrNull()?.let { BaseMeetingsClient.logger?.logE("RTCPMeetings", it.stackTraceToString()) }
    }

    fun handleResult(result: Result<*>) = report(result)

    /** A request's outcome as the client's result: a thrown error becomes a failed result. */
    fun <T> toApiResult(result: Result<T>) = result.toClientResult()
}
