package app.meetings

import logging.LogSink

/** Base of the meetings client; its companion holds the SDK's log sink, null while logging is off. */
abstract class BaseMeetingsClient {
    companion object {
        @JvmField
        var logger: LogSink? = null
    }
}
