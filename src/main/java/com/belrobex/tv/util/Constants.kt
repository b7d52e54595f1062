/*
 * Holds the server addresses, the intent extra keys, and helpers that build API URLs and format
 * times and durations. Every address is derived once from SERVER when the object is first used, so
 * changing the property or variable after that has no effect.
 */
package com.belrobex.tv.util

import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Constants {

    /**
     * The one setting every server address comes from: the system property belrobex.server, else
     * the environment variable BELROBEX_SERVER, else this machine.
     */
    private val SERVER: String = (System.getProperty("belrobex.server")
        ?: System.getenv("BELROBEX_SERVER") ?: "http://localhost:8787").trimEnd('/')

    /**
     * All five addresses are the same SERVER string with any trailing slash trimmed, so the URL
     * builders below add their own leading slash.
     */
    val BELROBEX_URL: String = SERVER
    val AV_BELROBEX_URL: String = SERVER
    val ACCOUNTS_URL: String = SERVER
    val CONTACTS_URL: String = SERVER
    val WMS_DOMAIN: String = SERVER
    const val WMS_SUB_DOMAIN: String = "wms"

    const val CLIENT_ID: String = "belrobex-tv"
    const val CLIENT_SECRET: String = "belrobex-tv-secret"

    /**
     * These are the intent extra keys. ZoomClientActivity reads RECEIVER_ID and MEETING_NAME, so
     * the sender must use these same names.
     */
    const val RECEIVER_ID = "receiver_id"
    const val CHANNEL_URL = "channel_url"
    const val MEETING_NAME = "meeting_name"
    const val MODERATOR_USER_ID = "moderator_user_id"
    const val MEETING_ID = "meeting_id"
    const val IS_JOIN_MEETING = "is_join_meeting"
    const val IS_AUDIO_OFF = "is_audio_off"
    const val IS_MUTE_ENABLED = "is_mute_enabled"

    fun getAppUserAgent(context: Context): String {
        // A failed package lookup and a null versionName both fall back to 1.0, giving
        // "BelrobexTV/1.0 (Android <release>; <model>)".
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "BelrobexTV/${version ?: "1.0"} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }

    /**
     * userId is placed into the query string as given.
     */
    fun getContactsProfilePicApiUrl(userId: String): String =
        "$CONTACTS_URL/file/download?ID=$userId&t=user&fs=thumb&API=true"

    fun getBrandingApiUrl(path: String): String = "$BELROBEX_URL/api/v2/branding/file?path=$path"

    fun getRecordedMeetThumbnail(eventId: String): String = "$BELROBEX_URL/api/v2/recordings/$eventId/thumbnail"

    fun calendar(millis: Long = System.currentTimeMillis()): Calendar =
        Calendar.getInstance().apply { timeInMillis = millis }

    /**
     * Each call builds a new SimpleDateFormat in the device locale, so day and month names follow
     * that locale.
     */
    fun getFormattedDate(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    fun getDayFromMillis(millis: Long, pattern: String = "EEE, MMM d"): String = getFormattedDate(millis, pattern)

    fun getTimeFromMillis(millis: Long): String = getFormattedDate(millis, "h:mm a")

    /**
     * A length in milliseconds as hours and minutes, or minutes and seconds under an hour.
     */
    fun getDuration(millis: Long): String {
        // Integer division truncates. For example, 3,725,000 ms is 3725 s, which gives hours 1 and
        // minutes 2, so the result is "1h 2m" and the seconds are dropped.
        val seconds = millis / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours > 0 -> "${hours}h ${minutes}m"
            // For example, 125,000 ms gives "2m 5s", and anything under a minute, such as 999 ms,
            // falls through to "0s".
            minutes > 0 -> "${minutes}m ${seconds % 60}s"
            else -> "${seconds}s"
        }
    }

    /**
     * Minutes are not capped at 59, so 3,725,000 ms gives "62:05". Locale.US keeps the digits
     * ASCII.
     */
    fun formatAsMinSec(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
