/*
 * Opens MediaActivity under Robolectric with an intent naming a start destination, the picker
 * options, the picked files and an optional image path. The tests drive the activity's screens and
 * then check either what reached MediaActivity.uploadHandler or where navigation landed. Each test
 * sets its handler before opening, and the handler is cleared after every test. Work the activity
 * posts to the main looper runs only when a test idles that looper, so each click is followed by
 * idleFor. Tests waiting on background threads such as media loading or CameraX poll with fake
 * idling plus real sleeps.
 */
package com.zoho.media.picker.ui.activities

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.belrobex.tv.host.tvCamera
import com.zoho.media.picker.PickerOptions
import com.zoho.media.picker.R
import com.zoho.media.picker.ui.fragments.CameraFragment
import com.zoho.media.picker.ui.fragments.GalleryFragment
import model.MediaEditingOptions
import model.MediaType
import model.PickerType
import model.UploadRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The picker as its caller opens it: the upload preview hands the picks to the caller's handler; the camera screen binds the camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaActivityTest {
    /**
     * Robolectric's application. Its cache dir holds both the picker's output folder and the JPEGs
     * that stand in for picks.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * 20L shl 20 is 20 × 1,048,576 = 20,971,520. Tests that must skip the preview copy these
     * options with showPreview = false rather than building new ones.
     */
    private val options = PickerOptions(File(app.cacheDir, "picked"), PickerType.Both, MediaType.Image, true, true,
        20L shl 20, 5, 60_000, MediaEditingOptions(false, true, false, true, 0, 0))

    /**
     * uploadHandler is reached through the MediaActivity class, not an instance, so it outlives
     * each activity. Clearing it stops one test's handler from collecting another test's picks.
     */
    @After
    fun clear() { MediaActivity.uploadHandler = null }

    /**
     * setup() runs create, start and resume, so the start destination is already on screen when
     * this returns. As these tests use the codes, 1 opens the camera, 2 the gallery, 3 the upload
     * preview and 4 the crop screen. A missing imagePath is put as a null extra.
     */
    private fun open(destination: Int, files: List<String> = emptyList(), pickerOptions: PickerOptions = options, imagePath: String? = null) =
        Robolectric.buildActivity(MediaActivity::class.java, Intent(app, MediaActivity::class.java).putExtra("start_destination", destination)
            .putExtra("picker_options", pickerOptions).putStringArrayListExtra("files", ArrayList(files)).putExtra("image_path", imagePath)).setup().get()

    /** A small JPEG in the cache, as a pick. */
    private fun jpeg(name: String) = File(app.cacheDir, name).also { f -> f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }

    @Test
    fun previewHandsThePicksToTheCallersUploadHandlerAndCloses() {
        // Absolute paths of two real 8×8 JPEGs, in pick order.
        val picks = listOf("beach.jpg", "hills.jpg").map { jpeg(it).path }
        val received = ArrayList<UploadRequest>()
        MediaActivity.uploadHandler = { received.addAll(it) }
        val activity = open(3, picks)
        // In this flow, leaving the preview through its back control is what hands the picks to
        // the caller.
        activity.findViewById<View>(R.id.preview_back).performClick()
        // One second of fake main-looper time lets the posted handoff and finish run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Each pick becomes one UploadRequest holding its path and image/jpeg, in pick order, with
        // the other three fields null.
        assertEquals(picks.map { UploadRequest(it, null, "image/jpeg", null, null) }, received)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cropDoneWithoutEditsOrPreviewHandsTheImageToTheCallersUploadHandler() {
        val image = jpeg("room.jpg")
        val received = ArrayList<UploadRequest>()
        MediaActivity.uploadHandler = { received.addAll(it) }
        // With showPreview false, finishing the crop must go straight to the handler.
        val activity = open(4, pickerOptions = options.copy(showPreview = false), imagePath = image.path)
        // Idles before the click so the crop screen's posted setup, such as loading the image,
        // runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.crop_done).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only the count is checked: one image in, one request out.
        assertEquals(1, received.size)
    }

    @Test
    fun galleryConfirmWithoutPreviewOrEditorHandsThePicksToTheCallersUploadHandler() {
        val picks = listOf("lake.jpg", "forest.jpg").map { jpeg(it).path }
        val received = ArrayList<UploadRequest>()
        MediaActivity.uploadHandler = { received.addAll(it) }
        // Grants both media-read permissions up front, so the gallery does not stop at a system
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = open(2, pickerOptions = options.copy(showPreview = false))
        // The activity's first fragment is the NavHostFragment, and its primary navigation
        // fragment is the screen currently shown.
        val gallery = (activity.supportFragmentManager.fragments.first() as NavHostFragment).childFragmentManager.primaryNavigationFragment as GalleryFragment
        // The gallery's confirm button hands the copied picks to handleSelectedFiles.
        gallery.handleSelectedFiles(ArrayList(picks))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(picks.map { UploadRequest(it, null, "image/jpeg", null, null) }, received)
    }

    @Test
    fun backInTheGalleryReturnsToTheCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Starts on the camera so the gallery opens on top of it in the back stack.
        val activity = open(1)
        val navController = (activity.supportFragmentManager.fragments.first() as NavHostFragment).navController
        activity.findViewById<View>(R.id.camera_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(R.id.galleryFragment, navController.currentDestination?.id)
        // Back must pop the gallery rather than finish the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(R.id.mediaCaptureFragment, navController.currentDestination?.id)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun galleryLoadsTheMediaOnceTheUserGrantsAccess() {
        // No permission is granted first, so the gallery has to ask for it.
        val activity = open(2)
        // The user grants the request the gallery made at the system prompt.
        val request = shadowOf(activity).lastRequestedPermission
        // Grants on the shadow as well as through the result callback, so later permission checks
        // agree with the result passed in.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The gallery's progress view. Hiding it (GONE) marks the load as finished.
        val progress = activity.findViewById<View>(R.id.gallery_progress)
        // Loading runs off the main thread. Each of up to 100 rounds idles 50 ms of fake time and
        // sleeps 50 ms of real time, which is about 5 s in all, and the loop stops as soon as the
        // spinner is gone.
        for (i in 0 until 100) { if (progress.visibility == View.GONE) break; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun cameraScreenBindsTheCamera() {
        // Registers one camera, id "0", built from tvCamera(), on Robolectric's CameraManager so
        // CameraX has a device to open.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", tvCamera())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(1)
        val host = activity.supportFragmentManager.fragments.first() as NavHostFragment
        val screen = host.childFragmentManager.primaryNavigationFragment as CameraFragment
        // CameraX starts on its own threads; a slow or loaded machine gets up to 15 s.
        for (i in 0 until 300) { if (screen.camera != null) break; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        // A non-null camera means CameraX bound a use case within the polling window.
        assertNotNull(screen.camera)
    }
}
