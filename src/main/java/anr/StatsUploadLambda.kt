/*
 * Stores a crash through CrashStatsLambda on the IO dispatcher and, unless that returns null or
 * isSync is set, sends that single row at once. The payload is a one-element JSONArray built from
 * the stored crashJson. StatsSendLambda sends it with the row's device and user ids, and
 * StatsResponseLambda handles the reply for the same id list.
 */
package anr

import app.stats.ZennonixUtils
import core.AppticsFlags

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class StatsUploadLambda(
    @JvmField val repository: CrashStatsRepository,
    @JvmField val json : JSONObject,
    @JvmField val isSync:Boolean
) {
    suspend fun invoke() {
        val crashStats = withContext(Dispatchers.IO) { CrashStatsLambda(repository, json).invoke() }
        // With isSync true the crash is only stored and nothing is sent from here.
        if (crashStats == null || isSync) return
        AppticsFlags.isDebugMode()
        val ids = arrayListOf(crashStats.rowId)
        val array = JSONArray()
        array.put(JSONObject(crashStats.crashJson))
        val deviceRowId = crashStats.deviceRowId
        val userRowId = crashStats.userRowId
        val response = withContext(Dispatchers.IO) {
            StatsSendLambda(isSync, repository, deviceRowId, userRowId, 1, ids, array).invoke()
        }
        ZennonixUtils.withDatabase(repository.database) { StatsResponseLambda(response, ids, repository).invoke(it) }
    }
}
