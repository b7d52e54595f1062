/*
 * Opens the direct call screen for one remote user, passing their id and name as extras, then
 * clears the fragment's pending call data.
 */
package com.belrobex.tv.ui.fragment

import android.content.Intent
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity

internal suspend fun LiveCallsRowSupportFragment.launchDirectCall(
    remoteUserId: String,
    remoteUserName: String,
) {
    val intent = Intent(BelrobexTvApplication.appContext, DirectCallUiActivity::class.java).apply {
        putExtra("remote_user_id", remoteUserId)
        putExtra("remote_user_name", remoteUserName)
    }
    requireContext().startActivity(intent)
    // Skipped if startActivity throws.
    clearPendingCallData()
}
