package app.analytics

import app.meetings.EventCategory
import app.meetings.EventLogger
import app.meetings.EventSubCategory

/** Logs a point ([point]) of a media flow ([category]) to the meetings event log, with an optional detail. */
fun logStats(category: EventCategory, point: EventSubCategory, detail: Any?) = EventLogger.log(category, point, detail)
