/*
 * Gives one object four unrelated uses, picked by the constructor and all kept in the same ten
 * untyped fields. The uses are Room query helpers over an AppticsDB, the meetings connection-stage
 * tracker, the state for building a MediaItem, and Compose's remember, forget and abandon
 * dispatch. Each method casts the fields to its own role's types, so a method run on another
 * role's object fails at its casts. In the Compose role, recordPending queues entries by index and
 * priority, and sortByPriority moves those at or above a size into the scope vector in order;
 * dispatchForgotten flushes the rest before notifying. The companion picks the selected ICE
 * candidate pair from a WebRTC stats map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.metrics

import android.net.Uri
import android.os.Trace
import androidx.collection.MutableIntList
import androidx.collection.ScatterSet
import androidx.compose.runtime.ComposeNodeLifecycleCallback
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RememberObserverHolder
import androidx.compose.runtime.collection.MutableVector
import app.zennonix.device.AnalyticsCleanupQuery as SqlStatement
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.offline.StreamKey
import com.google.common.collect.ImmutableList
import queries.AnalyticsCounterQuery as UpdateAdapter
import queries.AnalyticsUpdateTimestampQuery as InsertionAdapter
import app.meetings.BaseMeetingsClient as CallLogging
import org.webrtc.RTCStats as RtcStat
import app.meetings.StatsCaptureTask
import app.meetings.RtcpLog
import app.meetings.Trace as IceTimeout
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException
import app.meetings.RTCPMeetingsClientResult
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonObject
import meeting.api.MeetingApiClient
import app.meetings.InlineStringValue as StatsDetail
import app.meetings.ConnectionStage as StatsEventType
import app.meetings.SignalType as StatsFeature
import app.meetings.ConnectionState as StatsSubCategory
import com.zoho.apptics.core.AppticsDB
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StatsCollector {
    /**
     * Holds the AppticsDB, the tracker's clock, the media id, or the Compose abandon set,
     * depending on the constructor.
     */
    var database: Any? = null
    /**
     * Holds the insert helper, the timed-out stage map, the media uri, or the vector of holders to
     * remember.
     */
    var statsSource: Any? = null
    /**
     * Holds the update helper, the call id, the mime type, or the same vector as statsSource.
     */
    var statsSession: Any? = null
    /**
     * Holds a query helper, the tracker's dispatcher, the clipping builder, or the vector that
     * collects forgotten content.
     */
    var scope: Any? = null
    /**
     * Holds a query helper, the tracker's CoroutineScope, or a vector of lambdas in the Compose
     * role.
     */
    var dispatcher: Any? = null
    /**
     * Holds a query helper, the tracker's window, the stream keys or events list, or the release
     * policy set read by dispatchForgotten.
     */
    var list: Any? = null
    /**
     * Holds a query helper, the tracker's timeout jobs, the custom cache key, or the Compose
     * entries still waiting for their index.
     */
    var pendingEntries: Any? = null
    /**
     * Holds a query helper, the tracker's pending log entries, the subtitle configurations, or
     * each pending entry's priority.
     */
    var priorities: Any? = null
    /**
     * In the Compose role this holds each pending entry's index; pendingEntries, priorities and
     * indexes stay aligned position by position.
     */
    var indexes: Any? = null
    /**
     * Holds a query helper, the first time of each stage, or the live configuration builder.
     */
    var subCategoryCache: Any? = null

    /**
     * Each helper receives the same database and its own number.
     */
    constructor(database: AppticsDB) {
        this.database = database
        statsSource = InsertionAdapter(database, 1)
        statsSession = UpdateAdapter(database, 1)
        scope = SqlStatement(database, 1)
        dispatcher = SqlStatement(database, 2)
        list = SqlStatement(database, 3)
        pendingEntries = SqlStatement(database, 4)
        priorities = SqlStatement(database, 5)
        indexes = SqlStatement(database, 6)
        subCategoryCache = SqlStatement(database, 7)
    }

    /**
     * The meetings SDK's connection-stage tracker (TextCompat.sTracker): [clock] times each stage,
     * its jobs run on [dispatcher] in [scope], its log entries name [callId], and an INITIATED
     * connection that has not finished within [window] ms is reported as timed out.
     */
    constructor(clock: () -> Long, dispatcher: CoroutineDispatcher, scope: CoroutineScope, callId: String, window: Long, api: MeetingApiClient) {
        // eventsApi is assigned only here, so reading it on an object built by another constructor
        // throws UninitializedPropertyAccessException.
        eventsApi = EventsApi(api, callId)
        database = clock
        // Stored crosswise: scope keeps the dispatcher and dispatcher keeps the scope, which
        // matches the casts in launchCollection.
        this.scope = dispatcher
        this.dispatcher = scope
        statsSession = callId
        list = window
        statsSource = HashMap<StatsSubCategory, IceTimeout>()
        pendingEntries = HashMap<String, Job>()
        priorities = ArrayList<RtcpLog>()
        indexes = ArrayList<RtcpLog>()
        subCategoryCache = HashMap<StatsSubCategory, Long>()
    }

    // The tracker's state under the names its stage job (trackConnectionState) reads: the timed-out
    // connections, the pending timeout jobs by "time_NAME", the window, the call id, the log
    // entries still to send and every entry logged in this call.
    val iceTimeoutJobs get() = statsSource as HashMap<StatsSubCategory, IceTimeout>
    val iceTimeoutJobKey get() = pendingEntries as HashMap<String, Job>
    val window get() = list as Long
    val callId get() = statsSession as String
    val callDispatcher get() = priorities as ArrayList<RtcpLog>
    val appLifecycleTracker get() = indexes as ArrayList<RtcpLog>

    /** Where the tracker's queued log entries go (set by the tracker's constructor). */
    lateinit var eventsApi: EventsApi

    /** The periodic job of the tracker, if one runs; teardown cancels it. */
    var pollTimer: Job? = null

    /** The pending timeout jobs, which teardown cancels (the same map as iceTimeoutJobKey). */
    val candidateSendJobs get() = pendingEntries as HashMap<String, Job>

    /** The call's client-log upload: a body {client, eventslog} posted for [callId]. */
    class EventsApi(private val api: MeetingApiClient, private val callId: String) {
        // Any 2xx status gives a Unit result. Other statuses become an Error with the status code
        // and description, and other exceptions become an Error with the trimmed message and the
        // exception.
        suspend fun sendEventsLog(body: JsonObject): RTCPMeetingsClientResult<Unit> = try {
            val response = api.sendClientLogs(callId, body)
            if (response.status.isSuccess()) {
                RTCPMeetingsClientResult(Unit)
            } else {
                RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(response.status.value, null, response.status.description, null, null))
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops.
            throw e
        } catch (e: Exception) {
            RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, e.message?.trim(), null, e))
        }
    }

    /**
     * Resolve the value for [subCategory], caching it for later calls.
     *
     * IP_VERSION_INFO, WMS_INFO and DEVICE_CHANGE are resolved again on every call.
     */
    fun getSubCategoryValue(subCategory: StatsSubCategory): Long {
        // Locking makes the lookup and the store one step, so two concurrent callers can't both
        // record a start for the same stage.
        synchronized(this) {
            val cache = subCategoryCache as HashMap<StatsSubCategory, Long>
            val cachedValue = cache[subCategory]
            if (cachedValue != null) return cachedValue
            // The clock is read only on a miss. With readings of 5000 and then 7000, a cached
            // stage answers 5000 both times, while IP_VERSION_INFO answers 5000 and then 7000.
            val value = ((database as () -> Any?).invoke() as Number).toLong()
            if (subCategory !== StatsSubCategory.IP_VERSION_INFO && subCategory !== StatsSubCategory.WMS_INFO && subCategory !== StatsSubCategory.DEVICE_CHANGE) {
                cache[subCategory] = value
            }
            return value
        }
    }

    /** The tracker's clock now (its first constructor's argument). */
    fun database(): Long = ((database as () -> Any?).invoke() as Number).toLong()

    /** When the tracker first timed [this] connection stage. */
    val StatsSubCategory.startedAt: Long get() = getSubCategoryValue(this)

    /** The first times of the connection stages by stage. */
    val subCategoryStarts get() = subCategoryCache as HashMap<StatsSubCategory, Long>

    /**
     * Null or empty input shares Collections.EMPTY_LIST. Otherwise the elements are copied and
     * wrapped read-only, so later changes to the caller's list don't show through.
     */
    fun setCollectedList(eventsList: List<*>?) {
        list = if (eventsList.isNullOrEmpty()) Collections.EMPTY_LIST else Collections.unmodifiableList(
            ArrayList(eventsList))
    }

    /**
     * Starts a StatsCaptureTask in the tracker's scope on its dispatcher and returns at once. The
     * Job is not kept, so nothing here waits for it or cancels it.
     */
    fun launchCollection(
        svnVer: Long, subCategory: StatsSubCategory, eventType: StatsEventType,
        featureName: StatsFeature?, subCat: StatsDetail?, isCurrent: Boolean, config: Long?,
    ) {
        (dispatcher as CoroutineScope).launch(
            scope as CoroutineDispatcher,
            block = StatsCaptureTask(isCurrent, config, this, subCategory, eventType, svnVer,
                featureName, subCat, null)
        )
    }

    /**
     * Reads the fields as builder state: statsSource the uri, statsSession the mime type, list the
     * stream keys, pendingEntries the cache key, priorities the subtitles, database the media id,
     * scope and subCategoryCache the clipping and live builders, and indexes the metadata.
     */
    fun buildMediaItem(): MediaItem {
        val uri = statsSource as Uri?
        val builder = MediaItem.Builder()
        // The local configuration (mime type, stream keys, cache key, subtitles) only comes with a uri.
        if (uri != null) {
            builder.setUri(uri).setMimeType(statsSession as String?).setStreamKeys(list as List<StreamKey>)
                .setCustomCacheKey(pendingEntries as String?)
                .setSubtitleConfigurations(priorities as ImmutableList<MediaItem.SubtitleConfiguration>)
        }
        val mediaId = database as String?
        val clipping = (scope as MediaItem.ClippingConfiguration.Builder).build()
        val liveConfiguration = (subCategoryCache as MediaItem.LiveConfiguration.Builder).build()
        // Null metadata falls back to MediaMetadata.EMPTY.
        val metadata = (indexes as MediaMetadata?) ?: MediaMetadata.EMPTY
        return builder.setMediaId(mediaId ?: "").setClippingConfiguration(clipping).setLiveConfiguration(liveConfiguration)
            .setMediaMetadata(metadata).build()
    }

    /**
     * Move pending entries whose index is at least [upTo] into [scope], ordered
     * by index and then by priority.
     */
    fun sortByPriority(upTo: Int) {
        // Example: indexes [3, 0, 5] with upTo 2 move the entries at indexes 3 and 5, which land
        // in scope as 5 then 3. The entry at index 0 stays queued.
        val pendingIndexes = indexes as MutableIntList
        val pending = pendingEntries as ArrayList<Any?>
        if (pending.isEmpty()) return
        var sortedIndexes: MutableIntList? = null
        var sortedPriorities: MutableIntList? = null
        var flushed: MutableList<Any?>? = null
        var i = 0
        while (i < pendingIndexes.size) {
            if (upTo <= pendingIndexes[i]) {
                // The same position is removed from all three lists to keep them aligned, and i is
                // not advanced because the next entry has shifted into that slot.
                val entry = pending.removeAt(i)
                val index = pendingIndexes.removeAt(i)
                val priority = (priorities as MutableIntList).removeAt(i)
                // The result lists are created only once something moves.
                if (flushed == null) {
                    flushed = mutableListOf(entry)
                    sortedIndexes = MutableIntList()
                    sortedIndexes.add(index)
                    sortedPriorities = MutableIntList()
                    sortedPriorities.add(priority)
                } else {
                    flushed.add(entry)
                    sortedIndexes!!.add(index)
                    sortedPriorities!!.add(priority)
                }
                continue
            }
            i++
        }
        // Nothing reached upTo, so scope is left unchanged.
        val list = flushed ?: return
        val finalIndexes = sortedIndexes!!
        val finalPriorities = sortedPriorities!!
        // Descending by index; ties are broken by priority, also descending.
        for (first in 0 until list.size - 1) {
            for (second in first + 1 until list.size) {
                val firstIndex = finalIndexes[first]
                val secondIndex = finalIndexes[second]
                if (firstIndex < secondIndex || (secondIndex == firstIndex && finalPriorities[first] < finalPriorities[second])) {
                    // Entries, priorities and indexes swap together, so each entry keeps its own
                    // values through the exchange sort.
                    val tmp = list[first]
                    list[first] = list[second]
                    list[second] = tmp
                    run {
                        val tmpVal = finalPriorities[first]
                        finalPriorities[first] = finalPriorities[second]
                        finalPriorities[second] = tmpVal
                    }
                    val tmpVal = finalIndexes[first]
                    finalIndexes[first] = finalIndexes[second]
                    finalIndexes[second] = tmpVal
                }
            }
        }
        val target = scope as MutableVector<Any?>
        // Appends after whatever scope already holds.
        target.addAll(target.size, list)
    }

    /**
     * Each observer leaves the set before onAbandoned runs, so the set ends empty unless a
     * callback throws. The trace section closes even then.
     */
    fun dispatchAbandons() {
        val abandoning = database as MutableSet<RememberObserver>
        if (abandoning.isNotEmpty()) {
            Trace.beginSection("Compose:abandons")
            try {
                val iterator = abandoning.iterator()
                while (iterator.hasNext()) {
                    val observer = iterator.next()
                    iterator.remove()
                    observer.onAbandoned()
                }
            } finally {
                Trace.endSection()
            }
        }
    }

    /**
     * Flushes every queued entry first, since Int.MIN_VALUE is at most any index. Then forgotten
     * content is notified in reverse of its order in scope, and remembered holders in insertion
     * order. Every observer notified is taken out of the abandon set, so dispatchAbandons won't
     * call onAbandoned on it.
     */
    fun dispatchForgotten() {
        val toBeRemembered = statsSource as MutableVector<RememberObserverHolder>
        val nodeToRecycle = database as MutableSet<RememberObserver>
        sortByPriority(Int.MIN_VALUE)
        val forgetContent = scope as MutableVector<Any?>
        if (forgetContent.size != 0) {
            Trace.beginSection("Compose:onForgotten")
            try {
                val forgetPolicy = list as ScatterSet<Any?>?
                for (i in forgetContent.size - 1 downTo 0) {
                    // Walking backwards forgets later entries before earlier ones.
                    val content = forgetContent[i]
                    if (content is RememberObserverHolder) {
                        val node = content.wrapped
                        nodeToRecycle.remove(node)
                        node.onForgotten()
                    }
                    if (content is ComposeNodeLifecycleCallback) {
                        // Content that the policy holds is released instead of deactivated. With no
                        // policy, content is always deactivated.
                        if (forgetPolicy != null && forgetPolicy.contains(content)) {
                            content.onRelease()
                        } else {
                            content.onDeactivate()
                        }
                    }
                }
            } finally {
                Trace.endSection()
            }
        }
        if (toBeRemembered.size != 0) {
            Trace.beginSection("Compose:onRemembered")
            try {
                val size = toBeRemembered.size
                for (index in 0 until size) {
                    val rememberedContent = toBeRemembered[index]
                    val rememberedNode = rememberedContent.wrapped
                    nodeToRecycle.remove(rememberedNode)
                    rememberedNode.onRemembered()
                }
            } finally {
                Trace.endSection()
            }
        }
    }

    fun recordPending(entry: Any?, size: Int, priority2: Int, index: Int) {
        // Flushing first moves queued entries whose index is at least the new size ahead of this
        // entry. With size 4, an entry queued at index 6 reaches scope before this one.
        sortByPriority(size)

        // Entries with an index outside [0, size) go straight to the result.
        if (index < 0 || index >= size) {
            (scope as MutableVector<Any?>).add(entry)
        } else {
            (pendingEntries as ArrayList<Any?>).add(entry)
            (priorities as MutableIntList).add(priority2)
            (indexes as MutableIntList).add(index)
        }
    }

    /**
     * The pending lists start empty and aligned, and statsSession refers to the same vector as
     * statsSource. list stays null, so dispatchForgotten deactivates rather than releases until a
     * policy set is assigned.
     */
    constructor(stats: MutableSet<RememberObserver>) {
        database = stats
        statsSource = MutableVector(arrayOfNulls<RememberObserverHolder>(16), 0)
        statsSession = statsSource
        scope = MutableVector(arrayOfNulls<Any>(16), 0)
        dispatcher = MutableVector(arrayOfNulls<() -> Unit>(16), 0)
        pendingEntries = ArrayList<Any?>()
        priorities = MutableIntList()
        indexes = MutableIntList()
    }

    /**
     * Leaves every field null, and a role's fields must be assigned before its methods run;
     * buildMediaItem, for example, casts scope and subCategoryCache to builders.
     */
    constructor()

    /** The stats-map form of [findSelectedCandidate] that the ICE and peer state reporters call. */
    fun extractCandidateInfo(tag: String, message: String, map: Map<*, *>) =
        findSelectedCandidate(tag, message, map as Map<String, RtcStat>)

    companion object {
        // Static form of the same lookup; the map's values are treated as RTCStats.
        fun extractCandidateInfo(entityId: String, meetingId: String, statsMap: Map<*, *>) =
            findSelectedCandidate(entityId, meetingId, statsMap as Map<String, RtcStat>)


        /**
         * Find the local candidate of the selected candidate pair and return its
         * protocol and candidate type, both upper-cased.
         */
        @JvmStatic
        fun findSelectedCandidate(tag: String, message: String, map: Map<String, RtcStat>): Pair<String?, String?>? {
            // Later stats override earlier ones, so with several matching pairs or transports the
            // result follows the map's iteration order.
            var selectedPairId: String? = null
            for (stat in map.values) {
                val members = stat.members
                if (stat.type == "candidate-pair") {
                    // A pair with no nominated member counts as nominated.
                    val nominated = !members.containsKey("nominated") || members["nominated"] as Boolean
                    if (nominated && (members["state"] as? String) == "succeeded") {
                        selectedPairId = stat.id
                        continue
                    }
                }
                if (stat.type == "transport") {
                    // A transport without a selected pair id clears the earlier choice.
                    selectedPairId = members["selectedCandidatePairId"] as? String
                }
            }
            // Returns null only when no pair was chosen. A chosen id whose pair or local candidate
            // is missing still returns a Pair, with both values null.
            if (selectedPairId == null) return null
            val pair = map[selectedPairId]
            val localCandidateId = pair?.members?.get("localCandidateId")
            val candidate = map[localCandidateId as? String]
            // Logs only when CallLogging.logger is set.
            CallLogging.logger?.logD(tag, "$message, candidateStat=$candidate")
            // Locale.ROOT keeps upper-casing independent of the device language, so udp becomes
            // UDP.
            val protocol = (candidate?.members?.get("protocol") as? String)?.uppercase(Locale.ROOT)
            val candidateType = (candidate?.members?.get("candidateType") as? String)?.uppercase(Locale.ROOT)
            return Pair(protocol, candidateType)
        }
    }
}
