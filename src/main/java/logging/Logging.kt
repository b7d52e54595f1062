package logging

import android.util.Log

/**
 * Log lines of the media picker and player, tagged with the caller's class name.
 */
fun Any.logError(message: String) {
    Log.e(javaClass.simpleName, message)
}

fun Any.logDebug(message: String) {
    Log.d(javaClass.simpleName, message)
}
