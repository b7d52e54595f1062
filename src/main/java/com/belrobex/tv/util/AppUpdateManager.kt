package com.belrobex.tv.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Sends the user to the store page of this app, where the newer version is installed.
 */
class AppUpdateManager(private val activity: Activity) {
    fun redirectToPlayStore() {
        runCatching {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
        }
    }
}
