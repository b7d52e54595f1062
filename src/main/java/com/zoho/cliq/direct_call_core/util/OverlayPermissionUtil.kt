/*
 * Wraps the Android "draw over other apps" permission. It checks whether the permission is
 * granted, builds the settings intent that lets the user grant it for this package, and reports
 * whether any activity can handle that intent. It also supplies fixed user-facing explanation
 * strings. canRequestOverlayPermission builds on createOverlayPermissionIntent, and exceptions in
 * either one become false or null instead of being thrown.
 */
package com.zoho.cliq.direct_call_core.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object OverlayPermissionUtil {

    private const val TAG = "OverlayPermissionUtil"

    fun canRequestOverlayPermission(context: Context): Boolean {
        return try {
            val intent = createOverlayPermissionIntent(context)
            // resolveActivity returns null when no installed activity handles the intent, so a
            // device without that settings screen yields false.
            intent?.resolveActivity(context.packageManager) != null
        } catch (e: Exception) {
            false
        }
    }

    fun createOverlayPermissionIntent(context: Context): Intent? {
        return try {
            // The "package:" URI points the settings screen at this app's own entry rather than
            // the general list.
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${context.packageName}")
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getOverlayPermissionDeniedMessage(): String {
        return "Overlay permission is required for screen annotation features. " +
                "You can enable it in Settings."
    }

    fun getOverlayPermissionRationale(): String {
        return "Screen annotation features require overlay permission to draw on top of other apps " +
                "during screen sharing."
    }

    fun hasOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    fun isOverlayPermissionRequired(): Boolean {
        // Because this always returns true, PermissionsUtil.needRequestOverlayPermission reduces
        // to the grant check alone.
        return true
    }

    fun logOverlayPermissionStatus(context: Context) {
        val hasPermission = hasOverlayPermission(context)
        val permissionRequired = isOverlayPermissionRequired()

        val canRequest = canRequestOverlayPermission(context)
    }
}
