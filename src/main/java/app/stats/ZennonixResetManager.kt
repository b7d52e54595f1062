package app.stats

/**
 * Resets the analytics SDK's stored state; the sync manager is handed one with the SDK's database.
 */
class ZennonixResetManager(val database: DatabaseHolder)
