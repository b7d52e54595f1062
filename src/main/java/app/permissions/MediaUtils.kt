/*
 * Top-level helpers for a media picker: camera, audio and storage permission checks, a record of
 * denied permissions in a private SharedPreferences file, a themed dialog that sends the user
 * towards settings, and small display and formatting helpers. saveDeniedPermissions adds to the
 * stored denied set, and isPermissionStateChanged later compares that set with Android's rationale
 * flag. Both depend on the preferences name and key in the private constants at the end. mainScope
 * is one main-thread coroutine scope shared by every caller.
 */
package app.permissions

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.Display
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.TypedValueCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zoho.media.picker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.util.LinkedHashSet

/**
 * Cancelling this scope stops every coroutine started from it, whichever caller launched it.
 */
@JvmField
val mainScope = CoroutineScope(Dispatchers.Main)

/**
 * Told when the settings button of the permission dialog is pressed, with the dialog.
 */
fun interface PermissionCallback {
    // Runs from the settings button's click listener, which does not dismiss the dialog, so the
    // callback decides whether to close it.
    fun onAction(dialog: Dialog)
}

/**
 * Density-independent pixels to pixels, for the screen's density.
 */
fun dpToPx(dp: Number): Float = TypedValueCompat.dpToPx(dp.toFloat(), Resources.getSystem().displayMetrics)

/**
 * Every caller gets the same private file, so denials saved from one place are seen by checks made
 * elsewhere.
 */
fun getMediaPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences(
        MEDIA_PREFERENCES,
        Context.MODE_PRIVATE
    )
}

fun saveDeniedPermissions(context: Context, vararg permissions: String) {
    val preferences = getMediaPreferences(context)
    // The stored set is copied into a new LinkedHashSet because the set returned by getStringSet
    // must not be modified. Duplicates collapse: stored {CAMERA} plus CAMERA and RECORD_AUDIO
    // becomes {CAMERA, RECORD_AUDIO}.
    val deniedAppPermissions: MutableSet<String> = LinkedHashSet()
    if (preferences.contains(DENIED_PERMISSIONS)) {
        val saved = preferences.getStringSet(
            DENIED_PERMISSIONS,
            emptySet()
        )
        if (saved != null) {
            deniedAppPermissions.addAll(saved)
        }
    }
    for (permission in permissions) {
        deniedAppPermissions.add(permission)
    }
    val editor: SharedPreferences.Editor = preferences.edit()
    editor.putStringSet(DENIED_PERMISSIONS, deniedAppPermissions)
    // commit writes synchronously, so a check made right after this call reads the new set.
    editor.commit()
}

fun getScreenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = wm.getDefaultDisplay()
    val metrics: DisplayMetrics = DisplayMetrics()
    display.getMetrics(metrics)
    // Width in pixels of the default display in its current orientation.
    return metrics.widthPixels
}

fun getDisplayName(context: Context, media: File): String? {
    var result: String? = ""
    try {
        // Paths under /data/ or /storage/ return their file name. Other paths are read as content
        // URIs when they contain "content" in any case, and otherwise give the empty string.
        if (!media.getPath().startsWith("/data/") && !media.getPath().startsWith("/storage/")) {
            if (media.getPath().contains("content", true)) {
                val uri: Uri = Uri.parse(media.getPath().replaceFirst(Regex("content:/+"), "content://"))
                val projection: Array<String> =
                    arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA)
                val cursor: Cursor? = context.getContentResolver().query(
                    uri,
                    projection,
                    null, null, null
                )
                if (cursor != null) {
                    try {
                        val nameIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                        // On an empty cursor moveToFirst returns false and getString throws, so
                        // the catch below returns the empty string.
                        cursor.moveToFirst()
                        // DISPLAY_NAME is preferred. When it is null, the name is taken from the
                        // last segment of the DATA path.
                        result = cursor.getString(nameIndex)
                        if (result == null) {
                            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                            result = File(path).getName()
                        }
                    } finally {
                        cursor.close()
                    }
                }
            }
            return result
        }
        return media.getName()
    } catch (ex: Exception) {
        // Any failure, such as a missing column, returns whatever result held at that point,
        // usually the empty string.
        return result
    }
}

fun formatDuration(duration: String?): String? {
    if (duration == null) {
        return null
    }
    // duration is milliseconds as text, and a non-numeric string makes toLong throw
    // NumberFormatException. 125000 gives 2 minutes and 5 seconds, formatted as 02:05. Minutes do
    // not roll into hours, so 3723000 gives 62:03.
    val finalDuration: Long = duration.toLong()
    val minutes: Long = (finalDuration / 1000 / 60)
    val seconds: Long = ((finalDuration / 1000) % 60)
    return (if (minutes < 10) "0" else "") + minutes + ":" + (if (seconds < 10) "0" else "") + seconds
}

fun hasCameraPermission(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}

fun hasAudioPermission(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
}

fun hasStoragePermission(context: Context): Boolean {
    // From API 33 storage access is split by media type, and both images and video must be
    // granted. Older versions need READ_EXTERNAL_STORAGE.
    if (Build.VERSION.SDK_INT >= 33) {
        val readMediaImagePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_MEDIA_IMAGES
        ) == PackageManager.PERMISSION_GRANTED
        val readMediaVideoPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_MEDIA_VIDEO
        ) == PackageManager.PERMISSION_GRANTED
        return readMediaImagePermission && readMediaVideoPermission
    }
    val readExternalStoragePermission = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
    return readExternalStoragePermission
}

fun isPermissionStateChanged(activity: FragmentActivity, permission: String): Boolean {
    val preferences = getMediaPreferences(activity)
    var lastDeniedPermissions: Set<String>? = null
    if (preferences.contains(DENIED_PERMISSIONS)) {
        lastDeniedPermissions = preferences.getStringSet(
            DENIED_PERMISSIONS,
            emptySet()
        )
    }
    val lastDeniedPermissionGroup =
        lastDeniedPermissions != null && lastDeniedPermissions.contains(permission)
    val shouldShowPermissions =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    // True when the stored denial and the current rationale flag disagree. A permission that was
    // denied and still shows a rationale gives false. One that was denied but no longer shows a
    // rationale, as after "don't ask again" or a later grant, gives true. A permission never
    // recorded gives true only while a rationale is due.
    return lastDeniedPermissionGroup != shouldShowPermissions
}

fun showPermissionDialog(
    fragment: Fragment,
    headerResId: Int,
    content: String,
    listener: PermissionCallback
) {
    // The fragment's context is wrapped in MinuteDialogTheme so the inflated layout is styled by
    // it, and the dialog window also takes MinuteDialogAlertTheme.
    val context = ContextThemeWrapper(fragment.requireContext(), R.style.MinuteDialogTheme)
    val dialog = Dialog(
        context,
        R.style.MinuteDialogAlertTheme
    )
    dialog.setContentView(R.layout.dialog_permission)
    // The !! lookups throw NullPointerException if dialog_permission lacks any of these views.
    val headerView = dialog
        .findViewById<TextView>(R.id.dialogPermissionHeaderTextView)!!
    // The header shows content. headerResId is the caller's request code; the listener it
    // passes starts whatever that code stands for.
    headerView.setText(content)
    headerView.setTypeface(headerView.typeface, Typeface.NORMAL)
    val headerIconView = dialog
        .findViewById<ImageView>(R.id.dialogPermissionHeaderIconView)!!
    headerIconView.setImageResource(R.drawable.ic_permission_drawer)
    val settingButton = dialog.findViewById<Button>(R.id.dialogPermissionSettingsButton)!!
    settingButton.setText(settingButton.getResources().getString(R.string.permission_settings))
    settingButton.setOnClickListener { listener.onAction(dialog) }
    settingButton.setTypeface(settingButton.typeface, Typeface.BOLD)
    // A plain float text size is in sp, so the buttons follow the user's font scale.
    settingButton.setTextSize(15f)
    val cancelButton = dialog.findViewById<Button>(R.id.dialogPermissionCancelButton)!!
    cancelButton.setText(R.string.permission_cancel)
    cancelButton.setOnClickListener { dialog.dismiss() }
    cancelButton.setTypeface(cancelButton.typeface, Typeface.BOLD)
    cancelButton.setTextSize(15f)
    dialog.show()
}

/**
 * These two names link saveDeniedPermissions to isPermissionStateChanged; renaming either one
 * leaves denials stored earlier unread.
 */
private const val MEDIA_PREFERENCES: String = "media_preferences"
private const val DENIED_PERMISSIONS: String = "denied_permissions"
