/*
 * Runs one prepared Room query and builds a DeviceInfo from the first row of the cursor. Text
 * columns go to the constructor, and the flag and id columns are set afterwards as properties. The
 * cursor and the query are released whether or not a row is found.
 */
package app.zennonix.device

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.concurrent.Callable

/**
 * Maps the first row of a ZennonixDeviceInfo query of [dao] to a [DeviceInfo], or null when there
 * is none. The kinds (1 newest, 2 by row id, 3 by device id) read rows the same way.
 */
internal class DeviceInfoQuery(
    private val dao: DeviceInfoRepository,
    private val query: RoomSQLiteQuery,
    private val kind: Int
) : Callable<DeviceInfo?> {
    override fun call(): DeviceInfo? {
        // dao.first must be the RoomDatabase, or the cast throws before any cursor is opened.
        val cursor = query(dao.first as RoomDatabase, query, false)
        try {
            // An empty result gives null; the finally block still closes the cursor and releases
            // the query.
            if (!cursor.moveToFirst()) return null
            // A missing column throws instead of being read at index -1.
            val text = { name: String -> cursor.getString(getColumnIndexOrThrow(cursor, name)) }
            val number = { name: String -> cursor.getLong(getColumnIndexOrThrow(cursor, name)) }
            val info = DeviceInfo(
                text("uuid"), text("model"), text("deviceType"), text("appVersionName"), text("appVersionCode"),
                text("serviceProvider"), text("timeZone"), text("ram"), text("rom"), text("osVersion"),
                text("screenWidth"), text("screenHeight"), text("zennonixAppVersionId"), text("zennonixAppReleaseVersionId"),
                text("zennonixPlatformId"), text("zennonixFrameworkId"), text("zennonixAaid"), text("zennonixApid"),
                text("zennonixMapId"), text("zennonixRsaKey")
            )
            // Flags are stored as integers, and any nonzero value reads as true: 1 gives true, 0
            // gives false.
            info.isCurrent = number("isCurrent") != 0L
            info.isEnabled = number("isEnabled") != 0L
            info.isSynced = number("isSynced") != 0L
            info.deviceTypeId = number("deviceTypeId")
            info.timeZoneId = number("timeZoneId")
            info.modelId = number("modelId")
            info.deviceName = text("deviceName")
            info.deviceId = text("deviceId")
            info.osVersionId = number("osVersionId")
            info.updatedTime = number("updatedTime")
            info.platform = text("platform")
            info.rowId = number("rowId").toInt()
            return info
        } finally {
            cursor.close()
            query.release()
        }
    }
}
