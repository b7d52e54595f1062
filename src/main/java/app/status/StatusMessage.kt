package app.status

/** A status notice of the call: its [title] and [message], shown for a moment. */
data class StatusMessage(val title: String, val message: String)
