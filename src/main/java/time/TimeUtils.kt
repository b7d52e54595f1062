package time

import java.util.TimeZone

/** The time zone the call state reads its times in (CallStateHolder.getUserName): the device's. */
object TimeUtils {
    @JvmField val timeZone: TimeZone = TimeZone.getDefault()
}
