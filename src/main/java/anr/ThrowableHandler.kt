/*
 * CrashReportJob calls each registered implementation in list order, suspending on each one, with
 * the uncaught throwable.
 */
package anr

interface ThrowableHandler {
    suspend fun handle(error: Throwable)
}
