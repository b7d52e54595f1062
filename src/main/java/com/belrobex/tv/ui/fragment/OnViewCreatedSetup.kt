package com.belrobex.tv.ui.fragment

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The setup that runs beside the meeting loading (OnViewCreatedLaunch): the clock starts. */
internal suspend fun HomeFragment.OnViewCreatedSetup(view: View) {
    withContext(Dispatchers.Main) {
        updateCurrentTime()
    }
}
