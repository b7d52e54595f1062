/*
 * Reports one uncaught exception. It takes the owner's mutex and passes the error to every
 * registered ThrowableHandler. It then chains to the previous default handler, or kills the
 * process when there is no previous handler or that handler is itself a CrashHandler.
 */
package anr

import android.os.Process.killProcess
import android.os.Process.myPid

internal class CrashReportJob(
    private val owner: CrashHandler,
    private val crashedThread: Thread,
    private val crashError: Throwable
) {
    suspend operator fun invoke() {
        val mutex = owner.mutex
        // A crash is already being reported
        if (mutex.isLocked) {
            return
        }
        mutex.lock()
        try {
            owner.handlers.forEach {
                it.handle(crashError)
            }
            owner.defaultHandler?.apply {
                if (this is CrashHandler) {
                    killProcess(myPid())
                } else {
                    uncaughtException(crashedThread, crashError)
                }
            } ?: killProcess(myPid())
        } finally {
            // Unlocking in finally releases the mutex even when a handler throws.
            mutex.unlock(null)
        }
    }

}
