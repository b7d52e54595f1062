/*
 * Carries the connection and call data needed to join a meeting stream, such as user id, call key,
 * socket URL and tokens, plus a hand-written string form.
 */
package app.meeting.model

/**
 * Only startTime is a required Long; time and most domain and chat ids may be null.
 */
data class StreamInfo(val rtcpUserId: String,
                 val callKey: String,
                 val wssUrl: String,
                 val clientAccessToken: String,
                 val displayName: String?,
                 val title: String,
                 val startTime: Long,
                 val time: Long?,
                 val subDomain: String?,
                 val wmsDomain: String?,
                 val wmsSubDomain: String?,
                 val rtcpCsrfToken: String?,
                 val confId: String?,
                 val chatId: String?,
                 val eventChatId: String?,
                 val type: String?) {
    override fun toString(): String {
        // Adds fixed baseUrl, origin and isPopEnabled=true entries that are not properties, then
        // lists every field, with null ones printing as null.
        return "StreamInfo(baseUrl=https://video.chat.example, rtcpUserId=$rtcpUserId, callKey=$callKey, origin=https://video.chat.example, wssUrl=$wssUrl, isPopEnabled=true, clientAccessToken=$clientAccessToken, displayName=$displayName, title=$title, startTime=$startTime, time=$time, subDomain=$subDomain, wmsDomain=$wmsDomain, wmsSubDomain=$wmsSubDomain, rtcpCsrfToken=$rtcpCsrfToken, confId=$confId, chatId=$chatId, eventChatId=$eventChatId, type=$type)"
    }
}
