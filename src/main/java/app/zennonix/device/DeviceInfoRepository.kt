/*
 * Reuses four untyped public slots for unrelated roles, chosen by the constructor used or the kind
 * passed in. Each method casts the slots to the types its own role expects, so calling it on an
 * instance built for another role fails at the cast. Kind 4 backs dependency ordering through
 * visitNode, and kind 5 watches network connectivity. The default kind keeps the exclusion and
 * selection state for choosing among BaseUrl entries, and the AppticsDB constructor backs the
 * device info queries. buildSpec and offer read slots that no constructor here fills, so callers
 * assign them through the JvmField fields first.
 */
package app.zennonix.device

import app.environment.AppEnvironmentManager
import app.network.NetworkStateCallback
import app.callback.ContentTypeException as RtcpClientException

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Pair
import android.util.Range
import android.util.SparseArray

import androidx.camera.video.QualitySelector
import androidx.camera.video.VideoSpec
import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.core.content.ContextCompat
import androidx.core.util.Pools
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

import com.google.android.exoplayer2.source.dash.manifest.BaseUrl
import com.google.common.collect.Iterables
import com.zoho.apptics.core.AppticsDB

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import queries.AnalyticsCounterQuery
import queries.AnalyticsUpdateTimestampQuery

import com.belrobex.tv.BelrobexTvApplication

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger

class DeviceInfoRepository {
    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    // The kind decides which role the four slots are set up for.
    constructor(kind: Int) {
        // A kind other than 4, 5 or 6 takes the else branch, which sets up filterExcluded and
        // selectBaseUrl: first holds excluded locations, second excluded priorities, third
        // remembered selections and fourth the Random.
        when (kind) {
            4 -> {
                // visitNode reads second as the node-to-dependencies map; no method here reads the
                // pool, list or set.
                first = Pools.SimplePool<ArrayList<Any?>>(10)
                second = SimpleArrayMap<Any?, ArrayList<Any?>>(0)
                third = ArrayList<Any?>()
                fourth = HashSet<Any?>()
            }
            5 -> {
                val context: Context? = AppEnvironmentManager.applicationContext
                // Throws the meetings client exception before any system service is touched when
                // no application context has been set.
                if (context == null) {
                    throw RtcpClientException(
                        "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient.",
                        null
                    )
                }
                val systemService: Any? = context.getSystemService(ConnectivityManager::class.java)
                val manager = systemService as ConnectivityManager
                first = manager
                // second is the writable state and third its read-only view returned by isOnline;
                // the value stays false until register() runs or the state is written elsewhere.
                val state = MutableStateFlow(false)
                second = state
                third = state.asStateFlow()
                val callback = NetworkStateCallback(3, this)
                fourth = callback
                val application: BelrobexTvApplication? = AppEnvironmentManager.applicationContext
                if (application == null) {
                    throw RtcpClientException(
                        "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient.",
                        null
                    )
                }
                // Registering a network callback needs the network-state permission, so its
                // absence is reported here with a direct message.
                if (ContextCompat.checkSelfPermission(application, "android.permission.ACCESS_NETWORK_STATE") == -1) {
                    throw RtcpClientException("Missing permission ACCESS_NETWORK_STATE in manifest!", null)
                }
                // From API 26 the callback follows the default network and is delivered on the
                // main looper; earlier versions register for networks matching a request with one
                // added capability, with no Handler given.
                if (Build.VERSION.SDK_INT >= 26) {
                    manager.registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))
                } else {
                    manager.registerNetworkCallback(NetworkRequest.Builder().addCapability(12).build(), callback)
                }
            }
            6 -> {
                first = ArrayMap<Any?, Any?>(0)
                second = SparseArray<Any?>()
                third = LongSparseArray<Any?>()
                fourth = ArrayMap<Any?, Any?>(0)
            }
            else -> {
                val random = Random()
                third = HashMap<Any?, Any?>()
                fourth = random
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Leaves every slot null, for roles such as buildSpec and offer whose slots are assigned
     * afterwards.
     */
    constructor()

    /** Kind 5, the meetings client's network monitor: its connectivity manager, callback and online state. */
    val connectivityManager: ConnectivityManager
        get() = first as ConnectivityManager

    val networkCallback: NetworkStateCallback
        get() = fourth as NetworkStateCallback

    @Suppress("UNCHECKED_CAST")
    val isOnline: StateFlow<Boolean>
        get() = third as StateFlow<Boolean>

    /** Takes the online state from the active network now; the callback registered at construction reports changes. */
    @Suppress("UNCHECKED_CAST")
    fun register() {
        (second as MutableStateFlow<Boolean>).value = connectivityManager.activeNetwork != null
    }

    /** The ZennonixDeviceInfo DAO of [database]: its insert and update adapters and its reset statement. */
    constructor(database: AppticsDB) {
        // first is the RoomDatabase that the query methods cast and run against.
        first = database
        second = AnalyticsUpdateTimestampQuery(database, 0)
        third = AnalyticsCounterQuery(database, 0)
        fourth = AnalyticsCleanupQuery(database, 0)
    }

    /** Returns the entries of [list] whose location and priority are not currently excluded. */
    @Suppress("UNCHECKED_CAST")
    fun filterExcluded(list: List<*>): ArrayList<Any?> {
        // Expiry values are compared with elapsedRealtime, so they must be stored on that same
        // clock, which keeps counting through sleep and ignores wall-clock changes.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val excludedLocations = first as HashMap<Any?, Long>
        // Expired exclusions are purged before filtering, so an entry becomes usable again once
        // its time passes; both maps are changed as a side effect.
        removeExpired(elapsedRealtime, excludedLocations)
        val excludedPriorities = second as HashMap<Any?, Long>
        removeExpired(elapsedRealtime, excludedPriorities)
        val result = ArrayList<Any?>()
        for (i in 0 until list.size) {
            val baseUrl = list[i] as BaseUrl
            if (!excludedLocations.containsKey(baseUrl.serviceLocation) && !excludedPriorities.containsKey(baseUrl.priority)) {
                result.add(baseUrl)
            }
        }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun buildSpec(): VideoSpec {
        var str: String
        // Collects the name of each missing slot so one exception lists all of them, for example
        // "Missing required properties: frameRate bitrate".
        if ((first as QualitySelector?) == null) {
            str = " qualitySelector"
        } else {
            str = ""
        }
        if ((second as Range<*>?) == null) {
            str = str + " frameRate"
        }
        if ((third as Range<*>?) == null) {
            str = str + " bitrate"
        }
        if ((fourth as Int?) == null) {
            str = str + " aspectRatio"
        }
        if (!str.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + str)
        }
        // The library's builder takes one encode frame rate and keeps the aspect ratio to itself.
        return VideoSpec.builder().setQualitySelector(first as QualitySelector).setEncodeFrameRate((second as Range<Int>).upper)
            .setBitrate(third as Range<Int>).build()
    }

    /** Depth-first visit that appends [node] after everything it depends on. */
    fun visitNode(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // A node already emitted is skipped, so a shared dependency is added once; contains is a
        // linear scan of result.
        if (result.contains(node)) {
            return
        }
        // visiting holds the nodes on the current recursion path, so meeting one again means a
        // cycle, such as A needing B while B needs A.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        val edges = (second as SimpleArrayMap<Any?, Any?>).get(node) as ArrayList<*>?
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                visitNode(edges[i], result, visiting)
            }
        }
        // Removing before appending keeps visiting limited to the active path. Example: A with
        // edges [B] and B with none yields [B, A].
        visiting.remove(node)
        result.add(node)
    }

    suspend fun getLatest(): Any? {
        // The newest row is the one with the highest rowId. CoroutinesRoom.execute suspends until
        // the callable finishes and cancels the query through the signal if the coroutine is
        // cancelled; false means no transaction is opened.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo ORDER BY rowId DESC LIMIT 1", 0)
        val signal = CancellationSignal()
        val database = first as RoomDatabase
        val callable = DeviceInfoQuery(this, query, 1)
        return CoroutinesRoom.execute(database, false, signal, callable)
    }

    suspend fun getLatestByDeviceId(deviceId: String?): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo WHERE deviceId = ? ORDER BY rowId DESC LIMIT 1", 1)
        // SQL treats "= NULL" as unknown, so a null deviceId matches no row.
        if (deviceId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, deviceId)
        }
        val signal = CancellationSignal()
        val database = first as RoomDatabase
        val callable = DeviceInfoQuery(this, query, 3)
        return CoroutinesRoom.execute(database, false, signal, callable)
    }

    suspend fun getByRowId(rowId: Int): Any? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixDeviceInfo WHERE rowId = ?", 1)
        query.bindLong(1, rowId.toLong())
        val signal = CancellationSignal()
        val database = first as RoomDatabase
        val callable = DeviceInfoQuery(this, query, 2)
        return CoroutinesRoom.execute(database, false, signal, callable)
    }

    /** Queues [message] and starts the consumer when the queue was empty. */
    fun offer(message: Any?) {
        // trySend never suspends; if the channel cannot take the message at once, the send fails
        // and is turned into one of the exceptions below.
        val result = (third as Channel<Any?>).trySend(message)
        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        if (!result.isSuccess) {
            throw IllegalStateException("Check failed.")
        }
        // fourth counts messages sent but not yet handled, and only the offer that moves it from 0
        // to 1 launches a consumer. Example: two more offers while the first is being handled
        // raise the count to 3, and the running consumer loops until it decrements back to 0.
        if ((fourth as AtomicInteger).getAndIncrement() == 0) {
            // The consumer takes one message per queued offer and ends when the counter is back at 0.
            (first as CoroutineScope).launch {
                do {
                    ensureActive()
                    (second as suspend (Any?) -> Unit)((third as Channel<Any?>).receive())
                } while ((fourth as AtomicInteger).decrementAndGet() != 0)
            }
        }
    }

    /** Picks an entry among the lowest-priority ones, weighted randomly and remembered per group. */
    @Suppress("UNCHECKED_CAST")
    fun selectBaseUrl(list: List<*>): BaseUrl? {
        val selectionsTaken = third as HashMap<Any?, Any?>
        val available = filterExcluded(list)
        // With zero or one entry left there is nothing to weigh: the result is that entry, or null
        // when the list was empty or fully excluded.
        if (available.size < 2) {
            return Iterables.getFirst(available, null) as BaseUrl?
        }
        Collections.sort(available, Comparator { a, b ->
            // By priority, then by service location.
            val byPriority = Integer.compare((a as BaseUrl).priority, (b as BaseUrl).priority)
            if (byPriority != 0) byPriority else a.serviceLocation.compareTo(b.serviceLocation)
        })
        val priorityGroup = ArrayList<Any?>()
        var index = 0
        // After sorting, index 0 has the lowest priority value, and the loop gathers the run of
        // entries sharing it as (location, weight) pairs.
        val lowestPriority = (available[0] as BaseUrl).priority
        var i1 = 0
        while (i1 < available.size) {
            val baseUrl = available[i1] as BaseUrl
            if (lowestPriority == baseUrl.priority) {
                priorityGroup.add(Pair(baseUrl.serviceLocation, baseUrl.weight))
                i1++
                continue
            }
            // A lone lowest-priority entry is returned at once and never cached; a larger group
            // ends the scan at the first higher priority.
            if (priorityGroup.size == 1) {
                return available[0] as BaseUrl
            }
            break
        }
        // The key is the group's list of pairs, so the same locations and weights keep getting the
        // same answer for as long as third holds it.
        val cached = selectionsTaken.get(priorityGroup) as BaseUrl?
        if (cached == null) {
            // Because the list is sorted, the first priorityGroup.size entries are exactly the
            // group's members.
            val candidates = available.subList(0, priorityGroup.size)
            var totalWeight = 0
            for (i3 in 0 until candidates.size) {
                totalWeight += (candidates[i3] as BaseUrl).weight
            }
            // Random.nextInt needs a positive bound, so the group's total weight must be above 0.
            // Example: weights 1 and 3 give a bound of 4; a draw of 0 picks the first entry and a
            // draw of 1 to 3 picks the second.
            val nextInt = (fourth as Random).nextInt(totalWeight)
            var cumulativeWeight = 0
            var selected: BaseUrl
            while (true) {
                if (index >= candidates.size) {
                    selected = Iterables.getLast(candidates) as BaseUrl
                    break
                }
                selected = candidates[index] as BaseUrl
                cumulativeWeight += selected.weight
                if (nextInt < cumulativeWeight) {
                    break
                }
                index++
            }
            selectionsTaken.put(priorityGroup, selected)
            return selected
        }
        return cached
    }

    companion object {
        /** Drops every entry whose expiry time is at or before [now]. */
        @JvmStatic
        fun removeExpired(now: Long, map: HashMap<Any?, Long>) {
            // Keys are gathered first and removed afterwards, because removing from a HashMap
            // while iterating its entry set throws ConcurrentModificationException.
            val expiredKeys = ArrayList<Any?>()
            for (entry in map.entries) {
                // An expiry equal to now already counts as expired.
                if (entry.value <= now) {
                    expiredKeys.add(entry.key)
                }
            }
            for (i in 0 until expiredKeys.size) {
                map.remove(expiredKeys[i])
            }
        }
    }
}
