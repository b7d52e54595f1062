package app.diagnostics

/** Receives the lines a WebRTC connection logs. */
interface LogListener {
    fun onLog(message: String)
}
