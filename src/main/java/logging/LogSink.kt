package logging

/** Receives the meetings SDK's log lines; the app hands one in. */
interface LogSink {
    fun logD(tag: String, message: Any)

    fun logE(tag: String, message: Any)
}
