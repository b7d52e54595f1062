/*
 * Packs many small helpers into one object whose untyped data and integer count mean whatever the
 * chosen constructor put there. The constructor taking a kind number sets up several roles. Kind 6
 * gets a JPEG format at quality 100, 8 an empty cache map, 10 a keyframe map with count 300, and
 * 12 a pooled char buffer; any other kind gets an 8-byte scratch array. The char-buffer role is
 * used as append, any number of times, then toString, then release. The cache role's put inserts
 * entries by size and calls cleanUp, which sweeps collected images out of the map on every
 * eleventh call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "UNCHECKED_CAST")

package app.media

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.view.View
import androidx.collection.MutableIntObjectMap
import androidx.compose.animation.core.ExperimentalAnimationSpecApi
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.LinearEasing
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.camera2.CameraProviderSupplier
import coil3.Image
import coil3.memory.MemoryCache
import coil3.memory.RealWeakMemoryCache
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.serialization.json.internal.CharArrayPool
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * One class serves several roles picked by kind; what data and count hold depends on the
 * constructor used, and each method casts data to the type its role expects.
 * The codec-list methods (getCodecInfoAt ... secureDecodersExplicit) are those of ExoPlayer's
 * MediaCodecUtil.MediaCodecListCompat, an interface private to its package, so they implement
 * nothing here; the weak-cache, keyframe and JSON-writer roles use library members internal to
 * their modules (Coil's RealWeakMemoryCache.InternalValue, Compose's KeyframeEntity constructor,
 * kotlinx.serialization's CharArrayPool), hence the suppressions.
 */
@OptIn(ExperimentalAnimationSpecApi::class)
class MediaDataHolder : ReadOnlyProperty<Any?, Any?>, ResourceTranscoder<Bitmap, ByteArray>, AccessibilityViewCommand {
    /**
     * Only toString reads kind, and only kind 12 changes its result.
     */
    var kind = 0
    /**
     * Each role casts this to its own type, such as a codec array, compress format, preferences
     * Lazy, keyframe map, cache map, char buffer, scratch array or bottom sheet behavior. A cast
     * that doesn't match throws ClassCastException.
     */
    var data: Any? = null
    /**
     * The role's integer: JPEG quality, MediaCodecList kind, camera id, bottom-sheet state,
     * cleanUp's call counter, the buffer's used length, or the running total of varint bytes.
     */
    var count = 0

    constructor(data: Any?, count: Int, kind: Int) {
        this.kind = kind
        this.data = data
        this.count = count
    }

    /**
     * On first use, data is filled with the codec list selected by count. getCodecCount shares
     * this lazy fill, so whichever runs first loads the array.
     */
    fun getCodecInfoAt(i: Int): MediaCodecInfo {
        if (data as Array<MediaCodecInfo>? == null) {
            data = MediaCodecList(count).codecInfos
        }
        return (data as Array<MediaCodecInfo>)[i]
    }

    /**
     * Compresses the bitmap into memory with data as the format and count as the quality, which is
     * JPEG at 100 for kind 6.
     */
    override fun transcode(resource: Resource<Bitmap>, options: Options): Resource<ByteArray> {
        val byteArrayOutputStream = ByteArrayOutputStream()
        (resource.get() as Bitmap).compress(data as Bitmap.CompressFormat, count, byteArrayOutputStream)
        // The source is recycled only after compress has finished reading the bitmap; the returned
        // resource owns a separate byte array.
        resource.recycle()
        return BytesResource(byteArrayOutputStream.toByteArray())
    }

    /**
     * Works only as a delegate inside a CameraFragment; any other owner fails the cast.
     */
    override fun getValue(
        context: Any?,
        property: KProperty<*>
    ): Any? {
        return getSelectedCameraId(context as CameraFragment, property)
    }

    /**
     * Stores a keyframe with linear easing at time i, replacing any earlier one there, and returns
     * the same entry object that went into the map.
     */
    fun putAt(value: Float?, i: Int): KeyframesSpec.KeyframeEntity<Float?> {
        val entry = KeyframesSpec.KeyframeEntity(value, LinearEasing)
        (data as MutableIntObjectMap<KeyframesSpec.KeyframeEntity<Float?>>)[i] = entry
        return entry
    }

    /**
     * Only the feature named s is checked; s1 is not read.
     */
    fun isFeatureSupported(
        s: String,
        s1: String,
        codecCapabilities: MediaCodecInfo.CodecCapabilities
    ): Boolean {
        return codecCapabilities.isFeatureSupported(s)
    }

    /**
     * The sweep runs only when the counter was already at 10. Starting from 0, calls one to ten
     * just increment it, and the eleventh finds 10, resets it and walks every key's list.
     */
    fun cleanUp() {
        if (count++ >= 10) {
            count = 0
            val iterator = (data as LinkedHashMap<*, *>).values.iterator()
            while (iterator.hasNext()) {
                val list = iterator.next() as ArrayList<*>
                // A list of zero or one entry needs no loop: the key is dropped when the list is
                // empty or its only image has been collected.
                if (list.size <= 1) {
                    val entry = list.firstOrNull() as RealWeakMemoryCache.InternalValue?
                    val image = entry?.image?.get() as Image?
                    if (image == null) {
                        iterator.remove()
                    }
                    continue
                }
                val size = list.size
                var removed = 0
                // removed shifts the read position back once per deletion. For [A gone, B, C
                // gone], index 0 deletes A at 0, index 1 keeps B at 0, and index 2 deletes C at 1.
                for (index in 0 until size) {
                    val current = index - removed
                    if ((list[current] as RealWeakMemoryCache.InternalValue).image.get() == null) {
                        list.removeAt(current)
                        removed++
                    }
                }
                // Keys whose entries were all collected are removed, so the map keeps no empty
                // lists.
                if (list.isEmpty()) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Grows unless the array can hold oldSize + additional with a slot to spare. The new length is
     * the larger of that sum and twice oldSize, so 16 slots with 10 used and 8 more give a sum of
     * 18 and a length of 20.
     */
    fun ensureCapacity(oldSize: Int, additional: Int) {
        val newSize = additional + oldSize
        val chars = data as CharArray
        if (chars.size <= newSize) {
            val doubled = oldSize * 2
            data = Arrays.copyOf(chars, if (newSize < doubled) doubled else newSize)
        }
    }

    /**
     * Reads the saved id on every call, and a stored string updates count. With nothing stored,
     * the last count is returned, which is 1 from the CameraFragment constructor; a non-numeric
     * string throws NumberFormatException.
     */
    fun getSelectedCameraId(thisRef: CameraFragment, property: KProperty<*>): Int {
        val string = ((data as Lazy<*>).value as SharedPreferences).getString("selected_camera_id", null)
        if (string != null) {
            count = string.toInt()
        }
        return count
    }

    /**
     * Moves the sheet to the state held in count and reports the command as handled.
     */
    override fun perform(
        view: View, arguments: AccessibilityViewCommand.CommandArguments?
    ): Boolean {
        (data as BottomSheetBehavior<*>).state = count
        return true
    }

    /**
     * Peeks instead of reading, so the input position does not move; count only accumulates each
     * varint's byte length.
     */
    fun readVarint(input: ExtractorInput): Long {
        val scratch = data as ParsableByteArray
        input.peekFully(scratch.data, 0, 1, false)
        val firstByte = scratch.data[0].toInt() and 0xff
        // A zero first byte has no length bit, and Long.MIN_VALUE is returned for it.
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        // The position of the first set bit gives the number of extra bytes.
        var mask = 128
        var extraBytes = 0
        // Example: for first byte 0x41 the top bit is clear and the next is set, so mask ends at
        // 64 with one extra byte. The value starts as 0x41 with bit 64 cleared, which is 1.
        while ((firstByte and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }
        var value = firstByte and mask.inv()
        // Each extra byte is shifted in below the earlier ones, so 1 followed by 0x02 gives 258,
        // and count grows by 2. The 8-byte scratch holds the first byte plus up to seven extra
        // bytes.
        input.peekFully(scratch.data, 1, extraBytes, false)
        var i = 0
        while (i < extraBytes) {
            i++
            value = (scratch.data[i].toInt() and 0xff) + (value shl 8)
        }
        count = extraBytes + 1 + count
        return value.toLong()
    }

    fun isFeatureRequired(s: String, s1: String, codecCapabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return codecCapabilities.isFeatureRequired(s)
    }

    fun getCodecCount(): Int {
        if (data as Array<MediaCodecInfo>? == null) {
            data = MediaCodecList(count).codecInfos
        }
        return (data as Array<MediaCodecInfo>).size
    }

    fun release() {
        // The shared pool keeps the array only while its total stays below its limit.
        CharArrayPool.release(data as CharArray)
    }

    /**
     * Keeps each key's entries in descending size. The new entry goes before the first one no
     * larger than it, or replaces that one if it holds the same image; sizes [300, 100] plus 200
     * give [300, 200, 100].
     */
    fun put(key: MemoryCache.Key, image: Image, extras: Map<String, Any>, size: Long) {
        val cache = data as LinkedHashMap<Any?, Any?>
        var entries = cache[key]
        if (entries == null) {
            entries = ArrayList<Any?>()
            cache[key] = entries
        }
        val list = entries as ArrayList<Any?>
        val newEntry = RealWeakMemoryCache.InternalValue(WeakReference(image), extras, size)
        if (!list.isEmpty()) {
            val listSize = list.size
            for (i in 0 until listSize) {
                val existing = list[i] as RealWeakMemoryCache.InternalValue
                if (size >= existing.size) {
                    if (existing.image.get() === image) {
                        list[i] = newEntry
                        break
                    }
                    list.add(i, newEntry)
                    break
                }
            }
            // No existing entry was as small, so the new one goes at the end.
            if (list.none { it === newEntry }) {
                list.add(newEntry)
            }
        } else {
            list.add(newEntry)
        }
        cleanUp()
    }

    /**
     * Empty text returns before touching the buffer. Otherwise capacity is checked first, then the
     * characters are copied in at count and count moves past them.
     */
    fun append(text: String) {
        val length = text.length
        if (length == 0) {
            return
        }
        ensureCapacity(count, length)
        val chars = data as CharArray
        text.toCharArray(chars, count, 0, text.length)
        count += length
    }

    fun secureDecodersExplicit(): Boolean {
        return true
    }

    override fun toString(): String {
        return when (kind) {
            // Only the first count characters are text; the rest of the array is spare capacity.
            12 -> String(data as CharArray, 0, count)
            else -> super.toString()
        }
    }

    /**
     * When bit 2 of mask is set the index becomes 0, so mask 3 with index 5 gives 0. The
     * expression is never grouped.
     */
    constructor(regexRaw: String, index: Int, mask: Int) : this(regexRaw, if ((mask and 2) != 0) 0 else index, false)

    /**
     * Grouping wraps the expression in parentheses and adds one to the index, so a+ with 2 becomes
     * (a+) with 3.
     */
    constructor(regexRaw: String, index: Int, group: Boolean) {
        kind = 7
        data = if (group) "(" + regexRaw + ')' else regexRaw
        count = if (group) index + 1 else index
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                data = Bitmap.CompressFormat.JPEG
                count = 100
            }

            8 -> data = LinkedHashMap<Any?, Any?>()
            10 -> {
                count = 300
                data = MutableIntObjectMap<Any?>()
            }

            // The array comes from the shared pool and goes back through release.
            12 -> data = CharArrayPool.take()
            else -> data = ParsableByteArray(8)
        }
    }

    constructor(list: ArrayList<*>) {
        kind = 13
        data = list
    }

    constructor(drawable: Drawable) {
        kind = 5
        count = 255
        data = drawable
    }

    /**
     * count is taken from other, overriding the 255 set just before.
     */
    constructor(other: MediaDataHolder, drawable: Drawable) {
        kind = 5
        count = 255
        data = drawable
        count = other.count
    }

    constructor(first: Boolean, second: Boolean) {
        kind = 1
        // count is 0 only when both flags are false, otherwise 1.
        count = if (!first && !second) 0 else 1
    }

    /**
     * data is a Lazy whose value getSelectedCameraId reads as SharedPreferences, so the supplier
     * first runs on that read. count 1 is the id returned until one is stored.
     */
    constructor(fragment: CameraFragment) {
        kind = 4
        data = lazy(CameraProviderSupplier(fragment, 1))
        count = 1
    }
}
