/*
 * Converts raw values from the meeting model's string and integer fields into enums, and offers
 * helpers for comma-joined lists, single-segment paths and a flag-bit test, all as stateless
 * companion functions that can be called in any order. The instance side implements the timestamp,
 * metrics and scroll interfaces. Timestamps pass through unchanged. Scale, offset, over-scroll and
 * emptiness queries return fixed values. The camcorder methods look up CamcorderProfile data for a
 * camera id and quality.
 */
package meeting.state

import metrics.Metrics
import android.graphics.Path
import android.media.CamcorderProfile
import app.meeting.model.DeviceType
import app.meeting.model.MediaType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType
import timestamp.TimestampConverter
import provider.MetricsProvider
import scroll.ScrollCallback
import scroll.ScrollHandle
import scroll.ScrollListener
import scroll.ScrollProgressListener
import java.util.ArrayList

/**
 * type is read only by the two camcorder methods, where the value 2 selects its own branch.
 */
class Converters(@JvmField val type:Int): TimestampConverter, MetricsProvider, ScrollCallback, ScrollProgressListener {
    companion object {

        @JvmStatic
        fun parseParticipantRole(str: String): ParticipantRole {
            return when (str) {
                "CALL_PRIMARY_ADMIN" -> {
                    ParticipantRole.PRIMARY_ADMIN
                }
                "CALL_SECONDARY_ADMIN" -> {
                    ParticipantRole.SECONDARY_ADMIN
                }
                "CALL_PARTICIPANT" -> {
                    ParticipantRole.PARTICIPANT
                }
                else -> {
                    ParticipantRole.NONE
                }
            }
        }

        @JvmStatic
        fun parseAudioState(str: String): MemberType {
            // Only the exact string active gives ACTIVE, and every other input, for example Active
            // or muted, is treated as SILENT.
            return if (str == "active") {
                MemberType.ACTIVE
            } else {
                MemberType.SILENT
            }
        }

        @JvmStatic
        fun parseWaitingRoomState(str: String): MediaType {
            // Covers both the waiting-room states and what a member is presenting (speak, screen,
            // whiteboard); unmatched strings give NONE.
            return when (str) {
               "yet_to_join_waiting_room" -> {
                    MediaType.YET_TO_JOIN_WAITING_ROOM
                }
                "waiting_room" -> {
                    MediaType.WAITING_ROOM
                }
                "rejected_waiting_room" -> {
                    MediaType.REJECTED_WAITING_ROOM
                }
                "approved_waiting_room" -> {
                    MediaType.APPROVED_WAITING_ROOM
                }
                "speak" -> {
                    MediaType.SPEAK
                }
                "screen" -> {
                    MediaType.SCREEN_SHARE
                }
                "whiteboard" -> {
                    MediaType.WHITEBOARD
                }
                else -> {
                    MediaType.NONE
                }
            }
        }

        @JvmStatic
        fun parseSourceType(str: String): ViewType {
            return when (str) {
                "user" -> {
                    ViewType.USER
                }
                "screen_share" -> {
                    ViewType.SCREEN_SHARE
                }
                else -> {
                    ViewType.USER
                }
            }
        }

        @JvmStatic
        fun joinWithCommas(array: ArrayList<String>): String {
            var commaString = ""
            // A comma follows every element but the last, so [a, b, c] becomes a,b,c and a
            // one-element list returns just that element; commas inside elements are not escaped.
            array.forEachIndexed { i, value ->
                val append =
                    if (array.size - 1 == i)
                        value
                    else
                        "$value,"
                commaString = commaString.plus(append)
            }
            return commaString
        }

        @JvmStatic
        fun platformFromCode(code: Int): DeviceType {
            // Codes other than 0 and 1, negatives included, map to UNKNOWN.
            return when (code) {
                0 -> {
                    DeviceType.WEB
                }
                1 -> {
                    DeviceType.MOBILE
                }
                else -> {
                    DeviceType.UNKNOWN
                }
            }
        }

        @JvmStatic
        fun makeLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            // Each call builds a new open Path with one straight segment from (x1, y1) to (x2,
            // y2).
            val p = Path()
            p.moveTo(x1, y1)
            p.lineTo(x2, y2)
            return p
        }

        @JvmStatic
        fun isFlagBit14Set(flags: Int?): Boolean {
            // A null flags value makes let yield null, which never equals 1, so the result is
            // false. For 0x4000 the shifted and masked bit is 1, giving true, while 0x3FFF gives
            // false.
            val isSet = flags?.let { (it shr 14) and 1 }
            return isSet == 1
        }
    }

    override fun toTimestamp(span_microsec: Long): Long {
        // No unit conversion happens: the microsecond span is returned as the timestamp.
        return span_microsec
    }

    override fun checkThreshold(percentage: Float): Boolean {
      throw IllegalStateException ("not implemented")
    }

    override fun clearState() {
      throw UnsupportedOperationException ()
    }

    override fun setScrollListener(listener: ScrollListener): Unit {
      throw UnsupportedOperationException ()
    }

    override fun getMetrics(): Metrics {
      throw IllegalStateException ("not implemented")
    }

    override fun createScrollHandle(pos: Int, trackLength: Int): ScrollHandle {
      throw UnsupportedOperationException ()
    }

    override fun onScrollLimit(i: Int, i_1: Int, i_2: Int, b: Boolean) {
    }

    override fun onScrollProgress(i: Int, i_1: Int, i_2: Int, i_3: Int) {
    }

    override fun isOverScroll(scrollPercent: Float): Boolean {
      return false
    }

    override fun getScale(): Float {
      return 1f
    }

    override fun getOffsetRatio(): Float {
      return 0f
    }

    override fun isEmpty(): Boolean {
      return true
    }

    fun getCamcorderProfile(cameraId: Int, quality: Int): CamcorderProfile? {
        // Both branches call CamcorderProfile.get with the same arguments, so the result does not
        // depend on type.
        return when (type) {
            2 -> {
                CamcorderProfile.get(cameraId, quality)
            }
            else -> CamcorderProfile.get(cameraId, quality)
        }
    }

    fun hasCamcorderProfile(cameraId: Int, quality: Int): Boolean {
        return when (type) {
            2 -> {
                CamcorderProfile.hasProfile(cameraId, quality)
            }
            else -> CamcorderProfile.hasProfile(cameraId, quality)
        }
    }

}
