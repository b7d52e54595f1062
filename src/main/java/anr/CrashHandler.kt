/*
 * Installs itself as the process-wide uncaught exception handler when constructed and keeps the
 * previous handler. On each uncaught exception it blocks the dying thread while a CrashReportJob
 * runs the registered handlers.
 */
package anr

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex

internal class CrashHandler(
    internal val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    internal val handlers = arrayListOf<ThrowableHandler>()

    internal val mutex = Mutex()

    override fun uncaughtException(thread: Thread, error: Throwable) {
        runBlocking {
            with(CrashReportJob(this@CrashHandler, thread, error)) {
                invoke()
            }
        }
    }

}
