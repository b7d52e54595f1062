package app.metrics

import org.json.JSONObject

/**
 * An analytics event as the SDK records it: its type id, its JSON form and that form's size.
 */
interface AnalyticsEvent {
    fun type(): Int

    fun toJson(): JSONObject

    fun size(): Int
}
