package com.zoho.cliq.direct_call_core.loggers

import android.util.Log
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.channelFlow

data class CallLog(
    val level:Int,
    val time: Long,
    val tag: String,
    val log: Any
)
internal var meetingLogProducer: ProducerScope<CallLog>? = null
/**
 * The flow is cold, so the producer exists only while a collector runs; each new collection
 * replaces it, and cancelling collection clears it in awaitClose.
 */
val logsFlow = channelFlow<CallLog> {
    meetingLogProducer = this

    awaitClose {
        meetingLogProducer = null
    }
}

/**
 * Main log with default Debug log level
 */
fun Any.callLog(log: Any, level: Int = Log.DEBUG) {
    // Collection starts asynchronously, so the producer can still be null right after this call,
    // and the entry is then not sent.
    if (meetingLogProducer == null) {
        CallLogger.instance()?.collectLogs()
    }
    if (meetingLogProducer != null) {
        // The tag is the receiver's runtime simple class name. Entries carry their own time, so
        // the file order follows arrival, not the timestamps.
        meetingLogProducer?.trySendBlocking(CallLog(level, System.currentTimeMillis(), this::class.java.simpleName, log))
    }
}

/**
 * Debug log with Debug log level
 */
fun Any.callLogD(log: Any) {
    if (meetingLogProducer == null) {
        CallLogger.instance()?.collectLogs()
    }
    if (meetingLogProducer != null) {
        meetingLogProducer?.trySendBlocking(CallLog(Log.DEBUG, System.currentTimeMillis(), this::class.java.simpleName, log))
    }
}

/**
 * Debug log for a tag object given first, the form Java callers of the extension use.
 */
@JvmName("callLogDFor")
fun callLogD(tag: Any, log: Any) = tag.callLogD(log)

/**
 * Error case logs with Error log level
 */
fun Any.callLogE(log: Any) {
    if (meetingLogProducer == null) {
        CallLogger.instance()?.collectLogs()
    }
    if (meetingLogProducer != null) {
        meetingLogProducer?.trySendBlocking(CallLog(Log.ERROR, System.currentTimeMillis(), this::class.java.simpleName, log))
    }
}

/**
 * Error log for a tag object given first, the form Java callers of the extension use.
 */
@JvmName("callLogEFor")
fun callLogE(tag: Any, log: Any) = tag.callLogE(log)

/**
 * WebRTC error case logs with Error log level
 */
fun Any.webRTCLogE(log: Any) {
    if (meetingLogProducer == null) {
        CallLogger.instance()?.collectLogs()
    }
    if (meetingLogProducer != null) {
        meetingLogProducer?.trySendBlocking(CallLog(Log.ERROR, System.currentTimeMillis(), this::class.java.simpleName, log))
    }
}
