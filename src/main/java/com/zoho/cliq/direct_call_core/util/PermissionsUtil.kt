/*
 * Reports whether the app still has to ask for microphone, camera or overlay permission, each
 * returning true when it is not yet granted. It also reports whether the device offers the media
 * projection service used for screen capture. Audio and camera go through
 * ContextCompat.checkSelfPermission, and the overlay check defers to OverlayPermissionUtil.
 */
package com.zoho.cliq.direct_call_core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionsUtil {

    fun isScreenCaptureSupported(context: Context): Boolean {
        return try {
            val mediaProjectionManager = context.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE
            )
            // getSystemService returns null when the service is absent, and any exception also
            // yields false.
            mediaProjectionManager != null
        } catch (e: Exception) {
            false
        }
    }


    fun needRequestAudioPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED
    }

    fun needRequestCameraPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    fun needRequestOverlayPermission(context: Context): Boolean {
        val isOverlayRequired = OverlayPermissionUtil.isOverlayPermissionRequired()
        val hasOverlayPermission = OverlayPermissionUtil.hasOverlayPermission(context)
        // With the requirement fixed at true, this is simply the inverse of hasOverlayPermission.
        return isOverlayRequired && !hasOverlayPermission
    }
}
