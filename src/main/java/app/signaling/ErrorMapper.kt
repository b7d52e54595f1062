package app.signaling

import app.meetings.BaseMeetingsClient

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
}
