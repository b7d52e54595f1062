package com.belrobex.tv.host

import android.app.Activity
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioPort
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Host for the start command: plays the Android device. It launches the manifest's launcher activity, follows
 * the activities the app starts and finishes, feeds the TV remote's keys read from standard input, and prints
 * the texts on screen after each command. Commands: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER,
 * BACK, a letter (the on-screen keyboard's), `wait MS`, `shot FILE.png`, `texts`, `quit`. DeviceRunner creates the
 * manifest's content providers first.
 */
@RunWith(DeviceRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppHost {
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Finished activities, paused, each with the time its close began, in real time (the app's threads) and on the
     * main looper's clock: the TV stops and destroys them later.
     */
    private val closing = ArrayList<Triple<ActivityController<out Activity>, Long, Long>>()
    /** The TV's close transition, the platform's own activity close animation, which the finished screen waits out. */
    private val transition by lazy {
        val app = RuntimeEnvironment.getApplication()
        AnimationUtils.loadAnimation(app, app.resources.getIdentifier("activity_close_exit", "anim", "android")).computeDurationHint()
    }
    private var answered: ShadowActivity.PermissionsRequest? = null
    private var toasts = 0
    /** What the display draws the windows' frames on. */
    private val frame by lazy { Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)) }

    @Test
    fun run() {
        // Frames come with the clock, as on a device: a screen's endless animation would otherwise keep the
        // looper's idle from returning, each frame moving the clock on to the next.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // A TV has no touch screen, so its windows are out of touch mode and focus goes to the first focusable view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val app = RuntimeEnvironment.getApplication()
        // The TV has a camera and a microphone attached, as calls and meetings need.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build()
        // Robolectric's builder makes an output port: make it the built-in mic's input port.
        val port = ReflectionHelpers.getField<Any>(mic, "mPort")
        ReflectionHelpers.setField(port, "mType", ReflectionHelpers.getStaticField<Int>(Class.forName("android.media.AudioSystem"), "DEVICE_IN_BUILTIN_MIC"))
        ReflectionHelpers.setField(port, "mRole", AudioPort.ROLE_SOURCE)
        shadowOf(app.getSystemService(AudioManager::class.java)).setInputDevices(listOf(mic))
        // It decodes the recordings' video.
        TvMedia.addDecoders()
        // Its remote sends the D-pad's keys.
        TvRemote.add()
        // The device grants the manifest's normal permissions at install; the others are asked for at run time.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        val granted = requested.intersect(normalPermissions()).toTypedArray()
        shadowOf(app).grantPermissions(*granted)
        println("== granted ${granted.joinToString()}")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        start(main.setClassName(app, launcher))
        settle(500)
        show()
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val words = line.split(Regex("\\s+"))
            when (words[0].uppercase()) {
                "QUIT" -> break
                "WAIT" -> settle(words.getOrNull(1)?.toLongOrNull() ?: 1000)
                "SHOT" -> shot(windows(), File(words.getOrElse(1) { "screen.png" }))
                "TEXTS" -> {}
                else -> key(words[0].uppercase())
            }
            show()
        }
        println("BYE")
    }

    /** The platform's normal permissions, read from its own manifest (android-all's), as the device's package manager knows them. */
    private fun normalPermissions(): Set<String> {
        val manifest = Activity::class.java.classLoader!!.getResourceAsStream("AndroidManifest.xml")!!.use { it.readBytes() }
        val block = ReflectionHelpers.callConstructor(Class.forName("android.content.res.XmlBlock"), ReflectionHelpers.ClassParameter.from(ByteArray::class.java, manifest))
        val parser = ReflectionHelpers.callInstanceMethod<XmlResourceParser>(block, "newParser")
        val normal = HashSet<String>()
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            if (parser.eventType != XmlResourceParser.START_TAG || parser.name != "permission") continue
            val level = (0 until parser.attributeCount).firstOrNull { parser.getAttributeNameResource(it) == android.R.attr.protectionLevel }
            if ((level?.let { parser.getAttributeIntValue(it, 0) } ?: 0) and PermissionInfo.PROTECTION_MASK_BASE == PermissionInfo.PROTECTION_NORMAL) {
                normal.add(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name"))
            }
        }
        return normal
    }

    private fun current(): Activity? = stack.lastOrNull()?.get()

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // The activity beneath is paused and stopped, as the new one covers it.
        stack.lastOrNull()?.pause()?.stop()
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        // A screen's first frame comes some time after its start, as on a device; the app's threads go on meanwhile.
        Thread.sleep(500)
        println("== activity ${cls.simpleName}")
    }

    /**
     * Runs the main looper for [ms] of clock time in frames of 16 ms, following activity starts and finishes. After each
     * frame the windows changed since they were last drawn are drawn, as the TV's display draws them (Compose lays out,
     * and fills its lazy lists, as it draws), so the screen is laid out before the next key; a video view gets its surface.
     */
    private fun settle(ms: Long) {
        var left = ms
        do {
            val step = minOf(left, 16)
            onMain {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
                windows().filter { it.isDirty }.forEach { it.draw(frame) }
                windows().forEach { TvMedia.giveSurfaces(it) }
            }
            Thread.sleep(step * 2 / 5)
            onMain { follow() }
            left -= step
        } while (left > 0)
    }

    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            // An intent no activity of the app takes opens another app's screen (the store, the system settings):
            // no such app is here, so it is printed; the permission dialog's is answered below.
            val own = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) }
            if (own?.packageName == app.packageName) start(next.setComponent(own))
            else if (next.action != PackageManager.ACTION_REQUEST_PERMISSIONS) println("== intent " + listOfNotNull(next.action, next.dataString, next.component?.flattenToShortString()).joinToString(" "))
        }
        // The device's permission dialog, answered Allow.
        current()?.let { activity ->
            val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: return@let
            answered = request
            // The dialog covers the activity: it is paused while it asks and resumed after the answer.
            stack.last().pause()
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
            stack.last().resume()
            println("== allowed ${request.requestedPermissions.joinToString()}")
        }
        // A toast the app shows, as the screen would show it over the activity.
        shadowOf(app).shownToasts.drop(toasts).forEach { toasts++; println("== toast ${ReflectionHelpers.getField<String>(shadowOf(it), "text")}") }
        // A finished screen is paused and the one beneath it resumed; as on the TV, it is stopped and destroyed only once
        // the close transition has run, on both clocks (the screen beneath drawn in its frames), and the main looper has
        // run what was posted.
        while (stack.size > 0 && stack.last().get().isFinishing) {
            closing.add(Triple(stack.removeAt(stack.size - 1).pause(), System.nanoTime(), SystemClock.uptimeMillis()))
            stack.lastOrNull()?.restart()?.resume()
            println("== back to ${current()?.javaClass?.simpleName}")
        }
        if (shadowOf(Looper.getMainLooper()).isIdle) {
            closing.filter { (System.nanoTime() - it.second) / 1_000_000 >= transition && SystemClock.uptimeMillis() - it.third >= transition }
                .forEach { closing.remove(it); it.first.stop().destroy() }
        }
    }

    private fun key(name: String) {
        // What the app's threads handed the screen while the host waited for the key is drawn first, as the device
        // draws it when it comes (the contact search's matches, 300 ms after the last letter).
        settle(16)
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        val top = windows().lastOrNull() ?: return
        if (code == KeyEvent.KEYCODE_UNKNOWN) { println("?? unknown command $name"); return }
        // The D-pad's keys come from the TV's remote; a letter is typed on the on-screen keyboard.
        val event = { action: Int -> if (name.startsWith("DPAD_")) TvRemote.key(action, code) else KeyEvent(action, code) }
        onMain {
            val handled = top.dispatchKeyEvent(event(KeyEvent.ACTION_DOWN))
            // A D-pad key that no view takes, on a window with nothing focused, gives focus to its first focusable view;
            // with a view focused, focus moves to the next one that way, as the device's view root does.
            val direction = mapOf("DPAD_UP" to View.FOCUS_UP, "DPAD_DOWN" to View.FOCUS_DOWN,
                "DPAD_LEFT" to View.FOCUS_LEFT, "DPAD_RIGHT" to View.FOCUS_RIGHT)[name]
            val focused = top.findFocus()
            if (!handled && direction != null) {
                if (focused == null) top.restoreDefaultFocus() else focused.focusSearch(direction)?.requestFocus(direction)
            }
            top.dispatchKeyEvent(event(KeyEvent.ACTION_UP))
        }
        settle(300)
    }

    /** The current activity's window and those opened above it, such as its dialogs; the last is on top. */
    private fun windows(): List<View> {
        val root = current()?.window?.decorView ?: return emptyList()
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val all = ReflectionHelpers.getField<List<View>>(global, "mViews")
        // A finished activity's windows, still there until it is destroyed, are no longer on screen.
        val gone = closing.map { it.first.get() }
        return if (root in all) all.subList(all.indexOf(root), all.size).filter { w -> gone.none { it.window.decorView === w || activityOf(w) === it } } else listOf(root)
    }

    private fun activityOf(w: View): Activity? {
        var c = w.context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return c as? Activity
    }

    private fun show() {
        if (current() == null) return println("(no activity)")
        val texts = ArrayList<String>()
        windows().forEach { collect(it, texts) }
        println("-- ${current()!!.javaClass.simpleName}: " + texts.joinToString(" | "))
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is ViewRootForTest) collect(v.semanticsOwner.unmergedRootSemanticsNode, out)
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) out.add(it.text) }
        node.children.forEach { collect(it, out) }
    }

}

/** Saves a PNG of the screen: the activity's window (the first of [windows]) with those opened above it. */
fun shot(windows: List<View>, file: File) {
    val root = windows.firstOrNull() ?: return
    val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    root.draw(canvas)
    // Dialog windows are centred over the activity, as their default gravity places them.
    for (w in windows.drop(1)) {
        canvas.save()
        canvas.translate((root.width - w.width) / 2f, (root.height - w.height) / 2f)
        w.draw(canvas)
        canvas.restore()
    }
    file.absoluteFile.parentFile?.mkdirs()
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("== saved ${file.path}")
}

/**
 * Runs main-thread work of the device. What it throws is uncaught on the main thread, as when the device's looper lets
 * it out: the thread hands it to its handler, the default one, which the app replaced at its start with its crash report
 * (the report stores and posts the crash, then hands it on to the device's own, HostMain.crashPrinter).
 */
fun onMain(work: () -> Unit) = try { work() } catch (e: Throwable) { Thread.currentThread().run { uncaughtExceptionHandler.uncaughtException(this, e) } }

object HostMain {
    /**
     * The device's own handler of uncaught exceptions, in place before the app starts, as the device's runtime installs
     * it: the app's crash report hands each crash on to it after storing and posting it, and the host prints it.
     */
    val crashPrinter = Thread.UncaughtExceptionHandler { t, e -> println("== crash on ${t.name}"); e.printStackTrace(System.out) }

    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        Thread.setDefaultUncaughtExceptionHandler(crashPrinter)
        val result = JUnitCore().run(AppHost::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
