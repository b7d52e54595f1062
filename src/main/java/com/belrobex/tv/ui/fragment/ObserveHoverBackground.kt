package com.belrobex.tv.ui.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Loads the hover background state off the main thread.
internal fun CoroutineScope.launchHoverStateLoading(activity: FragmentActivity) {
  // Runs on the IO dispatcher, so any view change must switch back to Main.
  launch(Dispatchers.IO) { loadHoverState(activity) }
}
