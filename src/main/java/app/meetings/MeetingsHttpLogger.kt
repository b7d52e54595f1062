package app.meetings

import io.ktor.client.plugins.logging.Logger

/** The meetings REST client's HTTP log, written to the SDK's log sink (nothing while logging is off). */
object MeetingsHttpLogger : Logger {
    override fun log(message: String) {
        BaseMeetingsClient.logger?.logD("MeetingsHttpClient", message)
    }
}
