/*
 * Starts setup and meeting loading as two concurrent IO coroutines. The loader gets its own
 * coroutine's scope, so any work it launches is cancelled along with it.
 */
package com.belrobex.tv.ui.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun HomeFragment.OnViewCreatedLaunch(scope: CoroutineScope, view: View) {
    with(scope) {
        launch(Dispatchers.IO) {
            OnViewCreatedSetup(view)
        }
        launch(Dispatchers.IO) {
            OnViewCreatedLoadMeetings(this, view)
        }
    }
}
