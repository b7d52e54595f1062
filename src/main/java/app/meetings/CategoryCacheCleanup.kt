package app.meetings

import app.metrics.StatsCollector
import kotlinx.coroutines.delay

/**
 * Waits until the timeout of [subCategory] is due, reports it as timed out
 * and then drops the sub-category from the cache.
 */
class CategoryCacheCleanup(private val delayMillis: Long, private val subCategory:ConnectionState, private val cacheHolder: StatsCollector, private val eventKey:SignalType) {
    suspend fun run() {
        cacheHolder.apply {
            // Sleeps until startedAt + delayMillis on the database clock. A deadline already past
            // gives a non-positive delay, which returns at once.
            delay(subCategory.startedAt + delayMillis - database())
            cacheHolder.launchCollection(database(), subCategory, ConnectionStage.TIMEOUT, eventKey, null, false, delayMillis)
            if (subCategoryStarts.containsKey(this@CategoryCacheCleanup.subCategory)) { subCategoryStarts.remove(this@CategoryCacheCleanup.subCategory) }
        }
    }
}
