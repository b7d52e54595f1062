/*
 * Bundles several behaviours selected by which constructor ran. Each constructor sets type and
 * fills the untyped data and context fields with what its methods later cast them to. The
 * content/parameter form renders header-style text through toString and findParameterValue. The
 * ComponentHost form registers a ReceiverListener and keeps it in context, the Context form caches
 * menu-item wrappers in data, the no-argument form reuses a two-int array for getRange, and the
 * Context/Class form builds a FileLoader. A method called on an instance from another constructor
 * fails its cast.
 */
package app.media.core

import android.content.Context
import android.content.IntentFilter
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.view.MenuItem
import app.media3.CrashStats
import app.media3.Loader
import app.media3.RationaleCallback
import camera.CaptureOptions
import collection.LocalizedStrings
import header.BrushEntry
import header.Delimiters
import host.ComponentHost
import menuitem.SupportMenuItem
import menuview.MenuItemWrapper
import receiver.ReceiverListener
import java.io.File

abstract class ReceiverBinder : RationaleCallback {
    @JvmField
    val type: Int

    @JvmField
    var data: Any? = null

    @JvmField
    var context: Any? = null

    constructor(content: String, parameters: List<BrushEntry>) {
        type = 1
        this.context = content
        this.data = parameters
    }

    constructor(context: Context) {
        type = 3
        this.context = context
    }

    constructor(device: CameraDevice, options: CaptureOptions) {
        type = 4
        this.context = device
        this.data = options
    }

    constructor() {
        type = 5
        data = IntArray(2)
    }

    constructor(context: Context, cls: Class<*>) {
        type = 0
        this.context = context
        this.data = cls
    }

    constructor(host: ComponentHost) {
        type = 2
        this.data = host
    }

    abstract fun createIntentFilter(): IntentFilter

    abstract fun nextRange(offset: Int): IntArray?

    abstract fun getIndex(): Int

    abstract fun release()

    abstract fun previousRange(offset: Int): IntArray?

    override fun createLoader(z: CrashStats): Loader {
        // Needs the Context/Class constructor. The same class is the output type of both the File
        // and the Uri loaders taken from z, and FileLoader receives it too.
        val cls: Class<*> = data as Class<*>
        return FileLoader(
            context as Context, z.build(
                File::class.java,
                cls
            ), z.build(Uri::class.java, cls), cls
        )
    }

    /**
     * The catch makes a second unregister harmless. context is cleared in both cases, so the next
     * registration builds a new listener.
     */
    fun unregisterReceiver() {
        val receiver: ReceiverListener? = context as ReceiverListener?
        if (receiver != null) {
            try {
                (data as ComponentHost).context.unregisterReceiver(receiver)
            } catch (exception: IllegalArgumentException) {
                // Receiver was not registered
            }
            context = null
        }
    }

    fun registerReceiver() {
        // Unregistering first means this object never holds two registrations at once. If the
        // filter then has no actions, nothing stays registered.
        unregisterReceiver()
        val intentFilter: IntentFilter = createIntentFilter()
        if (intentFilter.countActions() == 0) {
            return
        }
        if (context == null) {
            // context is always null after the unregister above, so each registration uses a new
            // ReceiverListener tied to this object.
            context = ReceiverListener(1, this)
        }
        (data as ComponentHost).context.registerReceiver(context as ReceiverListener, intentFilter)
    }

    @Suppress("UNCHECKED_CAST")
    fun wrapMenuItem(menuItem: MenuItem): MenuItem {
        if (menuItem !is SupportMenuItem) {
            return menuItem
        }
        // The cache is created on first use and maps each SupportMenuItem to one wrapper, so
        // repeated calls return the same wrapper object for the same item.
        if (data == null) {
            data = LocalizedStrings<SupportMenuItem, MenuItem>(0)
        }
        val items = data as LocalizedStrings<SupportMenuItem, MenuItem>
        var menuItem2: MenuItem? = items.get(menuItem)
        if (menuItem2 == null) {
            menuItem2 = MenuItemWrapper(context as Context, menuItem)
            items.put(menuItem, menuItem2)
        }
        return menuItem2
    }

    fun getRange(start: Int, end: Int): IntArray? {
        // Both ends must be non-negative and different. (3, 7) fills and returns the shared array,
        // while (5, 5) or (-1, 2) return null. Every call returns the same array, so a result kept
        // from an earlier call is overwritten.
        if (start >= 0 && end >= 0 && start != end) {
            val range: IntArray = data as IntArray
            range[0] = start
            range[1] = end
            return range
        }
        return null
    }

    fun getText(): String {
        // A null context throws UninitializedPropertyAccessException, and a non-String context
        // throws ClassCastException from the cast.
        return context as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
    }

    @Suppress("UNCHECKED_CAST")
    fun findParameterValue(name: String): String? {
        val parameters: List<BrushEntry> = data as List<BrushEntry>
        // Names compare case-insensitively and the first match wins. The result is null when no
        // parameter has the name.
        for (i in 0..parameters.lastIndex) {
            val parameter: BrushEntry = parameters[i]
            if (parameter.name.equals(name, ignoreCase = true)) {
                return parameter.value
            }
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        // Only type 1 renders the content and parameters; every other type falls back to the
        // default toString.
        when (type) {
            1 -> {
                var text: String = context as String
                val parameters: List<BrushEntry> = data as List<BrushEntry>
                if (!parameters.isEmpty()) {
                    var extra = 0
                    for (parameter in parameters) {
                        // Each parameter adds "; " and "=" (3 characters) plus its name and value,
                        // so the builder is sized for the unquoted output. For example, text/plain
                        // with charset=utf-8 and an empty title renders as text/plain;
                        // charset=utf-8; title="".
                        extra += parameter.value.length + parameter.name.length + 3
                    }
                    val builder = StringBuilder(text.length + extra)
                    builder.append(text)
                    for (parameter in parameters) {
                        builder.append("; ")
                        builder.append(parameter.name)
                        builder.append("=")
                        val value: String = parameter.value
                        // Values that are empty or contain delimiters get quoted,
                        // unless they already are a properly quoted string.
                        var mustQuote = value.isEmpty()
                        if (!mustQuote) {
                            var alreadyQuoted = false
                            // The value counts as quoted only if it starts and ends with a quote
                            // and every quote in between is escaped. From index 1 each quote has
                            // its preceding backslashes counted: an odd count escapes it, while an
                            // even count, zero included, marks a bare quote, as in "a"b".
                            if (value.length >= 2 && value.first() == '"' && value.last() == '"') {
                                alreadyQuoted = true
                                var index = 1
                                do {
                                    index = value.indexOf('"', index)
                                    // Reaching the closing quote ends the scan with alreadyQuoted
                                    // still true.
                                    if (index == value.lastIndex) {
                                        break
                                    }
                                    var backslashes = 0
                                    var i = index - 1
                                    // The opening quote at index 0 stops this backwards scan, so i
                                    // never goes below 0.
                                    while (value[i] == '\\') {
                                        backslashes++
                                        i--
                                    }
                                    if (backslashes % 2 == 0) {
                                        alreadyQuoted = false
                                        break
                                    }
                                    index++
                                } while (index < value.length)
                            }
                            // An unquoted value needs quoting only if it holds a character from
                            // Delimiters.chars. A value that is already quoted is appended
                            // unchanged.
                            if (!alreadyQuoted) {
                                for (c in value) {
                                    if (Delimiters.chars.contains(c)) {
                                        mustQuote = true
                                        break
                                    }
                                }
                            }
                        }
                        if (!mustQuote) {
                            builder.append(value)
                        } else {
                            // Tab, newline, carriage return, quote and backslash are escaped
                            // inside the quotes, so a"b is written as "a\"b".
                            val quoted = StringBuilder("\"")
                            for (c in value) {
                                when (c) {
                                    '\t' -> quoted.append("\\t")
                                    '\n' -> quoted.append("\\n")
                                    '\r' -> quoted.append("\\r")
                                    '"' -> quoted.append("\\\"")
                                    '\\' -> quoted.append("\\\\")
                                    else -> quoted.append(c)
                                }
                            }
                            builder.append(quoted.append("\"").toString())
                        }
                    }
                    text = builder.toString()
                }
                return text
            }

            else -> return super.toString()
        }
    }
}
