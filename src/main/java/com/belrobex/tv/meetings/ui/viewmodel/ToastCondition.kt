package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The toast has to be shown from the main thread.
internal suspend fun CoroutineScope.notifyIfAvailable(value: Boolean) {
    // False does nothing. True launches a child of the receiver scope, so the caller does not wait
    // for the toast.
    if (value) {
        launch(Dispatchers.Main) { showToast() }
    }
}
