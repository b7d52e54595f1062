package app.metrics

import android.net.Uri
import android.os.Trace
import androidx.collection.MutableIntList
import androidx.room.O_2
import app.zennonix.device.InsertionAdapter
import app.zennonix.device.SqlStatement
import app.zennonix.device.UpdateAdapter
import app.calls.logging.CallLogging
import app.calls.stats.RtcStat
import app.meetings.StatsCaptureTask
import app.meetings.StatsDetail
import app.meetings.StatsEventType
import app.meetings.StatsFeature
import app.meetings.StatsSubCategory
import com.zoho.apptics.core.AppticsDB
import j0.H_2
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import N0.A0_2
import N0.B0_2
import r5.E_2
import r5.G_2
import r5.I_2
import r5.K_2

/**
 * Fields are typed Any? because each constructor stores different objects in them. Every method
 * casts to the types its constructor put there.
 */
class StatsCollector {
    var database: Any? = null
    var statsSource: Any? = null
    var statsSession: Any? = null
    var scope: Any? = null
    var dispatcher: Any? = null
    var list: Any? = null
    var pendingEntries: Any? = null
    var priorities: Any? = null
    var indexes: Any? = null
    var subCategoryCache: Any? = null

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
     * Resolve the value for [subCategory], caching it for later calls.
     *
     * IP_VERSION_INFO, WMS_INFO and DEVICE_CHANGE are resolved again on every call.
     */
    fun getSubCategoryValue(subCategory: StatsSubCategory): Long {
        // Holding the lock makes the lookup and the store one step, so concurrent callers never
        // interleave between them.
        synchronized(this) {
            val cache = subCategoryCache as HashMap<StatsSubCategory, Long>
            val cachedValue = cache[subCategory]
            if (cachedValue != null) return cachedValue
            val value = ((database as O_2).invoke() as Number).toLong()
            if (subCategory !== StatsSubCategory.IP_VERSION_INFO && subCategory !== StatsSubCategory.WMS_INFO && subCategory !== StatsSubCategory.DEVICE_CHANGE) {
                cache[subCategory] = value
            }
            return value
        }
    }

    fun setCollectedList(eventsList: List<*>?) {
        // The list is copied and wrapped, so later changes to eventsList are not seen. Null and
        // empty both become the shared empty list.
        list = if (eventsList.isNullOrEmpty()) Collections.EMPTY_LIST else Collections.unmodifiableList(
            ArrayList(eventsList))
    }

    fun launchCollection(
        svnVer: Long, subCategory: StatsSubCategory, eventType: StatsEventType,
        featureName: StatsFeature, subCat: StatsDetail, includeJson: Boolean, attachmentId: Long?,
    ) {
        X9.D_2.B(
            dispatcher as X8.a_2, scope as X9.w_2, null,
            StatsCaptureTask(includeJson, attachmentId, this, subCategory, eventType, svnVer,
                featureName, subCat, null), 2
        )
    }

    fun buildMediaItem(): I_2 {
        val uri = statsSource as Uri?
        val localConfiguration = if (uri != null) {
            G_2(uri, statsSession as String?, null, list as List<*>, pendingEntries as String?, priorities as Y6.z_2)
        } else {
            null
        }
        val mediaId = database as String?
        val clipping = E_2(scope as r5.C_2)
        val liveConfiguration = (subCategoryCache as X5.t_2).a()
        val metadata = (indexes as K_2?) ?: K_2.M
        return I_2(mediaId ?: "", clipping, localConfiguration, liveConfiguration, metadata)
    }

    /**
     * Move pending entries whose index is at least [upTo] into [scope], ordered
     * by index and then by priority.
     */
    fun sortByPriority(upTo: Int) {
        // pendingEntries, priorities and indexes are parallel lists and must stay the same length
        // and order. Every removal and swap touches all three.
        val pendingIndexes = indexes as MutableIntList
        val pending = pendingEntries as ArrayList<Any?>
        if (pending.isEmpty()) return
        var sortedIndexes: MutableIntList? = null
        var sortedPriorities: MutableIntList? = null
        var flushed: MutableList<Any?>? = null
        var i = 0
        while (i < pendingIndexes.size) {
            if (upTo <= pendingIndexes[i]) {
                val entry = pending.removeAt(i)
                val index = pendingIndexes.removeAt(i)
                val priority = (priorities as MutableIntList).removeAt(i)
                if (flushed == null) {
                    flushed = R3.e_2.Y(entry)
                    sortedIndexes = MutableIntList()
                    sortedIndexes.add(index)
                    sortedPriorities = MutableIntList()
                    sortedPriorities.add(priority)
                } else {
                    flushed.add(entry)
                    sortedIndexes!!.add(index)
                    sortedPriorities!!.add(priority)
                }
                // i is not advanced after a removal because the next entry has shifted into slot
                // i.
                continue
            }
            i++
        }
        // Nothing reached upTo, so there is nothing to move. When flushed is set, the two int
        // lists were created alongside it.
        val list = flushed ?: return
        val finalIndexes = sortedIndexes!!
        val finalPriorities = sortedPriorities!!
        // Descending by index; ties are broken by priority, also descending.
        for (first in 0 until list.size - 1) {
            for (second in first + 1 until list.size) {
                val firstIndex = finalIndexes[first]
                val secondIndex = finalIndexes[second]
                // A worked case: indexes [2, 5, 5] with priorities [0, 1, 3] end up ordered as (5,
                // 3), (5, 1), (2, 0).
                if (firstIndex < secondIndex || (secondIndex == firstIndex && finalPriorities[first] < finalPriorities[second])) {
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
        val target = scope as P0.e_2
        target.e(target.c, list)
    }

    fun dispatchAbandons() {
        val abandoning = database as MutableSet<A0_2>
        if (abandoning.isNotEmpty()) {
            Trace.beginSection("Compose:abandons")
            try {
                val iterator = abandoning.iterator()
                while (iterator.hasNext()) {
                    val observer = iterator.next()
                    // Each observer is removed before it is called, so the set drains even if a
                    // later call throws. The finally block always closes the trace section.
                    iterator.remove()
                    observer.a()
                }
            } finally {
                Trace.endSection()
            }
        }
    }

    fun dispatchForgotten() {
        val toBeRemembered = statsSource as P0.e_2
        val nodeToRecycle = database as MutableSet<A0_2>
        // Every index is at least Int.MIN_VALUE, so all pending entries are flushed into scope
        // before dispatch.
        sortByPriority(Int.MIN_VALUE)
        val forgetContent = scope as P0.e_2
        if (forgetContent.c != 0) {
            Trace.beginSection("Compose:onForgotten")
            try {
                val forgetPolicy = list as H_2?
                for (i in forgetContent.c - 1 downTo 0) {
                    val content = forgetContent.a[i]
                    if (content is B0_2) {
                        val node = content.a
                        nodeToRecycle.remove(node)
                        node.b()
                    }
                    if (content is N0.i_2) {
                        // Content that the policy accepts gets a() instead of b(). With no policy,
                        // content always gets b().
                        if (forgetPolicy != null && forgetPolicy.c(content)) {
                            content.a()
                        } else {
                            content.b()
                        }
                    }
                }
            } finally {
                Trace.endSection()
            }
        }
        // Remembered callbacks run after all forgotten ones, in recording order.
        if (toBeRemembered.c != 0) {
            Trace.beginSection("Compose:onRemembered")
            try {
                val remembering = toBeRemembered.a
                val size = toBeRemembered.c
                for (index in 0 until size) {
                    val rememberedContent = remembering[index] as B0_2
                    val rememberedNode = rememberedContent.a
                    nodeToRecycle.remove(rememberedNode)
                    rememberedNode.c()
                }
            } finally {
                Trace.endSection()
            }
        }
    }

    fun recordPending(entry: Any?, size: Int, priority2: Int, index: Int) {
        // Pending entries whose index is at least size are flushed first, before the new entry is
        // recorded.
        sortByPriority(size)

        // Entries with an index outside [0, size) go straight to the result.
        if (index < 0 || index >= size) {
            (scope as P0.e_2).b(entry)
        } else {
            (pendingEntries as ArrayList<Any?>).add(entry)
            (priorities as MutableIntList).add(priority2)
            (indexes as MutableIntList).add(index)
        }
    }

    constructor(stats: MutableSet<A0_2>) {
        database = stats
        statsSource = P0.e_2(arrayOfNulls<B0_2>(16))
        // statsSession is the same object as statsSource, not a separate list.
        statsSession = statsSource
        scope = P0.e_2(arrayOfNulls<Any>(16))
        dispatcher = P0.e_2(arrayOfNulls<() -> Unit>(16))
        pendingEntries = ArrayList<Any?>()
        priorities = MutableIntList()
        indexes = MutableIntList()
    }

    constructor()

    companion object {
        /**
         * Find the local candidate of the selected candidate pair and return its
         * protocol and candidate type, both upper-cased.
         */
        @JvmStatic
        fun findSelectedCandidate(tag: String, message: String, map: Map<String, RtcStat>): Pair<String?, String?>? {
            var selectedPairId: String? = null
            // Map order matters: a later matching candidate-pair or transport stat overrides an
            // earlier choice.
            for (stat in map.values) {
                val members = stat.members
                if (stat.type == "candidate-pair") {
                    // A pair with no "nominated" key counts as nominated. It is selected only when
                    // it is also in the "succeeded" state.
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
            // A null result means no pair was selected. A selected pair whose candidate is missing
            // yields a pair of nulls instead.
            if (selectedPairId == null) return null
            val pair = map[selectedPairId]
            val localCandidateId = pair?.members?.get("localCandidateId")
            val candidate = map[localCandidateId as? String]
            CallLogging.logger?.logD(tag, "$message, candidateStat=$candidate")
            // Locale.ROOT keeps upper-casing independent of the device language.
            val protocol = (candidate?.members?.get("protocol") as? String)?.uppercase(Locale.ROOT)
            val candidateType = (candidate?.members?.get("candidateType") as? String)?.uppercase(Locale.ROOT)
            return Pair(protocol, candidateType)
        }
    }
}
