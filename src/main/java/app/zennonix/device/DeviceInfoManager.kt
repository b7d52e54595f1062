package app.zennonix.device

import android.content.Context
import app.portal.ZennonixNetwork
import app.stats.DatabaseHolder
import jwt.ZennonixSyncManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * The analytics SDK's device: the newest ZennonixDeviceInfo row, read under [mutex] and registered
 * with the server by devices.DeviceSyncLambda.
 */
class DeviceInfoManager(
    val context: Context,
    val databaseHolder: DatabaseHolder,
    val syncManager: ZennonixSyncManager,
    val network: ZennonixNetwork
) {
    val mutex = Mutex()

    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /** The row id of the current device once it was read, else -1. */
    @Volatile
    var cachedRowId = -1

    suspend fun getCurrentDevice(): DeviceInfo? =
        withContext(dispatcher, DeviceInfoSyncJob(this))?.also { cachedRowId = it.rowId }
}
