/*
 * Starts an IO coroutine in the receiver scope that follows the repository's scheduled-meeting
 * flag. It mirrors that flag onto the hover background's visibility. Collection runs until the
 * scope is cancelled.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.belrobex.tv.R
import com.belrobex.tv.data.datasource.TvRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Shows or hides the hover background according to the scheduled meeting config
fun CoroutineScope.setHiddenHoverBackground(activity: FragmentActivity) {
    launch(Dispatchers.IO) {
        val repository = TvRepository.instance()
        // Equal consecutive flags are skipped. A newer flag cancels an update that has not
        // finished yet.
        repository.getScheduledMeetingConfig().distinctUntilChanged().collectLatest {
            // View lookup and visibility changes must happen on the main thread, so each value
            // switches there from IO.
            withContext(Dispatchers.Main) {
                // Find the hover background container
                val hoverBackground =
                    activity.findViewById<LinearLayout>(R.id.hover_background)

                // Set visibility based on flag
                hoverBackground?.visibility =
                    if (!it) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }
    }
}
