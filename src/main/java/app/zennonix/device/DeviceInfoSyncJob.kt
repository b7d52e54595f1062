package app.zennonix.device

import app.stats.ZennonixUtils

/** Loads the newest device info row while holding the manager's lock. */
fun DeviceInfoSyncJob(manager: DeviceInfoManager): suspend X9.A_2.() -> DeviceInfo? = {
    val mutex = manager.mutex
    mutex.i()
    try {
        ZennonixUtils.withDatabase(manager.databaseHolder, DeviceInfoLatestFetch()) as DeviceInfo?
    } finally {
        // Released in finally, so a failing query never leaves the lock held.
        mutex.d(null)
    }
}
