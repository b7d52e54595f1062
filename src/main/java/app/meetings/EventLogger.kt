package app.meetings

/**
 * Logs the points of the meeting flows: a [category] (an API call, a connection, a socket
 * callback) reaching one of its [EventSubCategory] points, with an optional [detail].
 */
object EventLogger {
    @JvmStatic
    @JvmOverloads
    fun log(category: EventCategory, point: EventSubCategory, detail: Any? = null) {
        BaseMeetingsClient.logger?.logD("RTCPMeetingsFlow", "category=$category, point=$point" + (if (detail != null) ", detail=$detail" else ""))
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(category: EventCategory, point: EventSubCategory, detail: Any? = null) = log(category, point, detail)

    @JvmStatic
    fun track(category: EventCategory, point: EventSubCategory, detail: Any?) = log(category, point, detail)

    @JvmStatic
    fun report(it: EventCategory, reason: EventSubCategory, duration: Any?) = log(it, reason, duration)

    /** The same point log under the names the flow logs of the join and start flows use. */
    @JvmStatic
    fun logEvent(category: EventCategory, subCategory: EventSubCategory, subCategoryIdentifier: String) = log(category, subCategory, subCategoryIdentifier)

    @JvmStatic
    fun record(category: EventCategory, point: EventSubCategory) = log(category, point)

    @JvmStatic
    @JvmOverloads
    fun logFlow(category: EventCategory, point: EventSubCategory, detail: Any? = null) = log(category, point, detail)

    /** The compiled form of [log] with its default-argument mask, which it does not need. */
    @JvmStatic
    fun log(category: EventCategory, point: EventSubCategory, detail: Any?, mask: Int) = log(category, point, detail)

    /** The start log of a downstream offer under the names the screen-share offer passes; [time] is the RTC clock's reading, not logged. */
    @JvmStatic
    fun log(eventCategory: EventCategory, eventSubCategory: EventSubCategory, time: Long, timestamp: Any?) = log(eventCategory, eventSubCategory, timestamp)
}
