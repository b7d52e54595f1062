/*
 * Wraps one mutable list whose contents depend on how the builder was made: alternating header
 * names and values, constraints built from a TrackerSet, address states, type pairs, or a list
 * with a Metrics element first. Each method casts elements to the type it expects, so only methods
 * that fit the current contents may be called. The header lookups treat even indexes as names and
 * the next index as the value, comparing names case-insensitively. The constraint methods filter
 * the list against a RequestSpec, and asList and the strategies receive the live list itself.
 */
package app.net.headers

import app.http.HeaderUtils
import app.logging.Logger2
import app.constraints.NetworkConstants
import app.constraints.NetworkTracker
import app.constraints.RuleGroup
import app.controllers.Constraint
import app.controllers.GroupStatusConstraint
import app.controllers.GroupTrackerConstraint
import app.controllers.TrackerConstraint
import app.trackers.TrackerSet
import app.metrics.Metrics
import app.rules.Rule
import app.rules.RuleUtils
import android.net.ConnectivityManager
import android.os.Build
import app.media2.RequestSpec
import app.meeting.model.AddressType
import app.meeting.model.MediaServerIPState
import app.meeting.model.MediaServerMode
import app.types.TypePair
import app.headers.HeaderList
import app.strategy.ListStrategy
import app.strategy.MultiStrategy
import app.strategy.StreamStrategy
import app.sources.HeaderSource

internal class HeadersBuilder : HeaderSource {
    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException, as happens
     * after the no-argument constructor.
     */
    lateinit var namesAndValues: ArrayList<Any?>

    // Leaves the list unset.
    constructor() {
    }

    /**
     * Kind 4 preallocates capacity 20, and kind 5 also loads MediaServerMode's values. Any other
     * kind gives an empty list.
     */
    constructor(kind: Int) {
        when (kind) {
            4 -> namesAndValues = ArrayList<Any?>(20)
            5 -> {
                namesAndValues = ArrayList<Any?>()
                MediaServerMode.values()
            }
            else -> namesAndValues = ArrayList<Any?>()
        }
    }

    /**
     * Copies the given elements, so later edits to the argument do not reach this builder.
     */
    constructor(map: List<Any?>) {
        namesAndValues = ArrayList<Any?>(map)
    }

    /**
     * The group tracker feeds four constraints. The result holds seven constraints, or eight when
     * a network tracker exists.
     */
    constructor(trackers: TrackerSet) {
        val c = TrackerConstraint(trackers.mainTracker, 0)
        val c2 = TrackerConstraint(trackers.auxTracker)
        val c4 = TrackerConstraint(trackers.extraTracker, 4)
        val groupTracker = trackers.groupTracker
        val c5 = TrackerConstraint(groupTracker, 2)
        val c6 = TrackerConstraint(groupTracker, 3)
        val c7 = GroupTrackerConstraint(groupTracker)
        val c8 = GroupStatusConstraint(groupTracker)
        // Below API 28 the network constraint is null and is dropped by filterNotNullTo.
        val networkConstraint = if (Build.VERSION.SDK_INT >= 28) {
            val context = trackers.context
            NetworkConstants.code
            val manager = context.getSystemService("connectivity") as ConnectivityManager
            NetworkTracker(manager)
        } else {
            null
        }
        // Null entries are left out.
        this.namesAndValues = arrayOf<Constraint?>(
            c,
            c2,
            c4,
            c5,
            c6,
            c7,
            c8,
            networkConstraint
        ).filterNotNullTo(ArrayList<Any?>())
    }

    /**
     * The search starts at index 1, so a leading colon is never the separator. "Host:a" gives name
     * "Host" and value "a"; ":a:b" gives name ":a" and value "b"; ":path" gives an empty name and
     * value "path". The value is not trimmed, and an empty line throws at line[0].
     */
    fun addLine(line: String) {
        val index = line.indexOf(':', startIndex = 1)
        if (index != -1) {
            val name = line.substring(0, index)
            val value = line.substring(index + 1)
            this.addUnchecked(name, value)
        } else if (line[0] ==':') {
            this.addUnchecked("", line.substring(1))
        } else {
            this.addUnchecked("", line)
        }
    }

    /**
     * Skips the name and value checks that addHeader runs.
     */
    fun addUnchecked(name: String, value: String) {
        HeaderUtils.appendHeader(this, name, value)
    }

    /**
     * Appends a single MediaServerIPState element, not a name/value pair.
     */
    fun addAddress(ip: String?, portNumber: String, ipAddress: String, method: AddressType) {
        this.namesAndValues.add(MediaServerIPState(ip, portNumber, ipAddress, method))
    }

    fun addHeader(name: String, value: String) {
        HeaderUtils.checkHeaderName(name)
        HeaderUtils.checkHeaderValue(value, name)
        HeaderUtils.appendHeader(this, name, value)
    }



    /**
     * Every element must be a String for the array conversion to succeed.
     */
    fun build(): HeaderList {
        @Suppress("UNCHECKED_CAST")
        return HeaderList((namesAndValues as List<String>).toTypedArray())
    }

    /**
     * Removing twice at i drops a name and its value. Stepping back 2 before the usual +2 rechecks
     * the same index: [a,1,a,2,b,3] with "a" becomes [a,2,b,3], then [b,3].
     */
    fun removeAll(name: String) {
        var i = 0
        while (i < this.namesAndValues.size) {
            if (name.equals(this.namesAndValues.get(i) as String?, ignoreCase = true)) {
                this.namesAndValues.removeAt(i)
                this.namesAndValues.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }

    /**
     * Scans names from the end, so the latest occurrence wins. For size 6 it checks indexes 4, 2,
     * then 0.
     */
    fun getLastValue(name: String): String? {
        for (i in this.namesAndValues.size - 2 downTo 0 step 2) {
            if (name.equals(this.namesAndValues.get(i) as String?, ignoreCase = true)) {
                return this.namesAndValues.get(i + 1) as String?
            }
        }
        return null
    }

    /**
     * Returns true only when no constraint matches. An element that is not a Constraint throws
     * ClassCastException.
     */
    fun noneMatch(rawHeader: RequestSpec): Boolean {
        val list = ArrayList<Any?>()
        for (c in this.namesAndValues) {
            if ((c as Constraint).matches(rawHeader)) {
                list.add(c)
            }
        }
        if (list.isNotEmpty()) {
            val logger = Logger2.getInstance()
            NetworkConstants.code
            // The description of the matching constraints is built but not used.
            list.joinToString { (it as Constraint).javaClass.simpleName }
            logger.javaClass
        }

        return list.isEmpty()
    }

    /**
     * Uses exact class equality, so subclasses are skipped, unlike allByClass and hasInstance,
     * which accept subtypes.
     */
    fun findByClass(clazz: Class<*>): HeaderElement? {
        for (e in this.namesAndValues) {
            val e2: HeaderElement = e as HeaderElement
            if (e2.javaClass == clazz) {
                return e2
            }
        }
        return null
    }

    fun allByClass(clazz: Class<*>): ArrayList<HeaderElement> {
        val list = ArrayList<HeaderElement>()
        for (e in this.namesAndValues) {
            val e2: HeaderElement = e as HeaderElement
            if (clazz.isAssignableFrom(e2.javaClass)) {
                list.add(e2)
            }
        }
        return list
    }

    // The copy shares this builder's list.
    fun sharedCopy(): HeadersBuilder {
        // The fresh list from kind 5 is replaced at once, so later edits through either builder
        // show in both.
        val copy = HeadersBuilder(5)
        copy.namesAndValues = this.namesAndValues
        return copy
    }

    fun hasInstance(clazz: Class<*>): Boolean {
        for (e in this.namesAndValues) {
            if (clazz.isAssignableFrom((e as HeaderElement).javaClass)) {
                return true
            }
        }
        return false
    }

    /**
     * Synchronized on this builder. If parentType already is a baseType, only baseType is
     * returned. Otherwise it collects each pair's toClass where fromClass is a supertype of
     * parentType and toClass is a subtype of baseType, without duplicates, in list order.
     */
    @Synchronized
    fun collectTypes(parentType: Class<*>, baseType: Class<*>): ArrayList<Class<*>> {
        val list = ArrayList<Class<*>>()
        val hasFlag = baseType.isAssignableFrom(parentType)
        if (hasFlag) {
            list.add(baseType)
            return list
        }

        for (obj in this.namesAndValues) {
            val pair = obj as TypePair<*, *>
            if (pair.fromClass.isAssignableFrom(parentType) && baseType.isAssignableFrom(pair.toClass) && !list.contains(
                    pair.toClass
                )
            ) {
                list.add(pair.toClass)
            }
        }


        return list
    }


    /**
     * Element 0 must be a Metrics, and both strategies receive the live list rather than a copy.
     */
    override fun createStrategy(): StreamStrategy {
        return if ((this.namesAndValues[0] as Metrics).isEnabled())  ListStrategy(this.namesAndValues, 1) else MultiStrategy(this.namesAndValues)
    }

    /**
     * The first pass keeps applicable constraints in list order, and the second turns each into a
     * Rule using the request's constraints before they are combined as one group.
     */
    fun buildRule(request: RequestSpec): Rule {
        val list = ArrayList<Any?>()
        for (o in this.namesAndValues) {
            if ((o as Constraint).isApplicable(request)) {
                list.add(o)
            }
        }
        val ruleList = ArrayList<Rule>(list.size)
        for (o in list) {
            ruleList.add((o as Constraint).toRule(request.constraints))
        }
        return RuleUtils.combine(RuleGroup(0, ruleList.toList().toTypedArray<Rule>()))
    }

    // Only loads the enum's values.
    fun loadServerModes() {
        MediaServerMode.values()
    }


    companion object {

        /**
         * A null argument throws NullPointerException. Two elements produce text such as "A | B".
         */
        @JvmStatic
        fun joinTypeNames(element: HeadersBuilder?): String {
            val names = ArrayList<String>()
            for (o in element!!.namesAndValues) {
                names.add(((o) as HeaderElement).javaClass.getSimpleName())
            }
            return names.joinToString(" | ")
        }
    }


    /**
     * Returns the backing list, so changes made by the caller alter this builder.
     */
    override fun asList(): List<Any?> {
        return namesAndValues
    }


    /**
     * True only for a one-element list whose Metrics is enabled. An empty list returns false
     * without reading index 0.
     */
    override fun isSingle(): Boolean {
        return namesAndValues.size == 1 && (namesAndValues[0] as Metrics).isEnabled()
    }
}
