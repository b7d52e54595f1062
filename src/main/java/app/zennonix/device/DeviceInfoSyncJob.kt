package app.zennonix.device

import app.stats.ZennonixUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the newest device info row while holding the manager's lock. */
fun DeviceInfoSyncJob(manager: DeviceInfoManager): suspend CoroutineScope.() -> DeviceInfo? = {
    val mutex = manager.mutex
    mutex.lock()
    try {
        ZennonixUtils.withDatabase(manager.databaseHolder, DeviceInfoLatestFetch()) as DeviceInfo?
    } finally {
        // Released in finally, so a failing query never leaves the lock held.
        mutex.unlock()
    }
}
