package com.belrobex.tv.ui.fragment

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrobex.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * No meeting and no call: the new and join meeting cards show and the calls container hides. The
 * views change on Main, in scope.
 */
internal fun View.OnViewCreatedFlowCollect(scope: CoroutineScope) {
    scope.launch(Dispatchers.Main) {
        findViewById<LinearLayoutCompat>(R.id.newMeeting)?.visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.joinMeeting)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.callsAvailableContainer)?.visibility = View.GONE
    }
}
