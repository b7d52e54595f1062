package com.belrobex.tv.host

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import android.view.InputEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.ui.activities.MediaActivity
import model.MediaEditingOptions
import model.MediaType
import model.PickerType
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * Host for the media picker example (tools/picker.sh), beside the start's host (AppHost). The device part: a camera,
 * two images in the media store (HostMediaStore), and the user has allowed the camera and reading media. The caller's
 * part: it opens the library's MediaActivity with picker options, and its upload handler prints the upload requests
 * the library hands back. Commands from standard input as AppHost's: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT,
 * DPAD_CENTER, BACK, `wait MS`, `shot FILE.png`, `texts`, `quit`; after each it prints the screen, its texts and the
 * focused view.
 */
@RunWith(DeviceRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppHostPicker {

    @Test
    fun run() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", tvCamera())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        HostMediaStore.images = listOf("beach.jpg", "hills.jpg").map { name ->
            File(app.getExternalFilesDir("DCIM"), name).also { file -> file.outputStream().use { photo(name).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        }
        Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)
        // The device's shared storage: an image read from its path there reads the host's file.
        HostMediaStore.images.forEach { file ->
            shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.fromFile(File(HostMediaStore.devicePath(file)))) { file.inputStream() }
        }

        // The caller: its upload handler, and the picker options it opens the picker with.
        MediaActivity.uploadHandler = { requests -> requests.forEach { println("== upload request $it") } }
        val options = PickerOptions(File(app.cacheDir, "picked"), PickerType.Both, MediaType.Image, true, true,
            20L shl 20, 5, 60_000, MediaEditingOptions(false, true, false, true, 0, 0))
        val controller = Robolectric.buildActivity(MediaActivity::class.java,
            Intent(app, MediaActivity::class.java).putExtra("picker_options", options)).setup()
        settle(500)
        // The top window has the input focus, so the device's keys reach it.
        val activity = controller.windowFocusChanged(true).get()
        show(activity)
        val input = System.`in`.bufferedReader()
        while (true) {
            val words = (input.readLine() ?: break).trim().split(Regex("\\s+"))
            when (words[0].uppercase()) {
                "QUIT" -> break
                "WAIT" -> settle(words.getOrNull(1)?.toLongOrNull() ?: 1000)
                "SHOT" -> shot(listOf(activity.window.decorView), File(words.getOrElse(1) { "screen.png" }))
                "TEXTS", "" -> {}
                else -> {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_" + words[0].uppercase())
                    // Through the window's view root, as a device's input reaches it: an arrow that no view takes moves focus.
                    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) onMain { ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent,
                        "dispatchInputEvent", ReflectionHelpers.ClassParameter.from(InputEvent::class.java, KeyEvent(action, code))) }
                    settle(300)
                }
            }
            show(activity)
        }
        println("BYE")
    }

    private fun photo(name: String) = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(name.hashCode() or Color.BLACK) }

    /** Runs the main looper for [ms] of clock time in small steps; CameraX and the copies work on their own threads meanwhile. */
    private fun settle(ms: Long) {
        for (step in 0 until ms step 50) {
            onMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            Thread.sleep(20)
        }
    }

    private fun show(activity: MediaActivity) {
        if (activity.isFinishing) return println("== MediaActivity finished")
        val screen = (activity.supportFragmentManager.fragments.firstOrNull() as NavHostFragment?)?.childFragmentManager?.primaryNavigationFragment
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        val focus = activity.window.decorView.findFocus()?.let { it.contentDescription ?: runCatching { it.resources.getResourceEntryName(it.id) }.getOrElse { _ -> it.javaClass.simpleName } }
        println("-- ${screen?.javaClass?.simpleName}: " + texts.joinToString(" | ") + " [focus: $focus]")
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }
}

/** The TV's camera as CameraX reads it: a back lens with its output sizes (internal formats BLOB, PRIVATE, YUV). */
fun tvCamera(): CameraCharacteristics = ShadowCameraCharacteristics.newCameraCharacteristics().also { camera ->
    val sizes = StreamConfigurationMapBuilder.newBuilder()
    for (format in 0x21..0x23) listOf(Size(1280, 720), Size(320, 240)).forEach { sizes.addOutputSize(format, it) }
    shadowOf(camera).run {
        set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        set(CameraCharacteristics.SENSOR_ORIENTATION, 0)
        set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build())
    }
}

/** The device's media store as the picker queries it: the host's images under their paths on the device, newest first. */
class HostMediaStore : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply {
            images.forEachIndexed { i, file ->
                val row = mapOf(MediaStore.MediaColumns.DATA to devicePath(file), MediaStore.Files.FileColumns.MEDIA_TYPE to
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.MediaColumns.SIZE to file.length(),
                    MediaStore.MediaColumns.DATE_ADDED to images.size - i)
                addRow(projection!!.map { row[it] })
            }
        }

    override fun getType(uri: Uri) = "image/jpeg"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        var images = listOf<File>()

        /** Where a device's media store has an image: its path on the shared storage. */
        fun devicePath(file: File) = "/storage/emulated/0/DCIM/Camera/${file.name}"
    }
}

object AppHostPickerMain {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        Thread.setDefaultUncaughtExceptionHandler(HostMain.crashPrinter)
        val result = JUnitCore().run(AppHostPicker::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
