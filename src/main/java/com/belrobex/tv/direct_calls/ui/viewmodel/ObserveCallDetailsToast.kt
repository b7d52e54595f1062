package com.belrobex.tv.direct_calls.ui.viewmodel

import android.widget.Toast
import com.belrobex.tv.BelrobexTvApplication

/** Surfaces an [IllegalStateException] from [DirectCallsViewModel.observeCallData] as a `Toast`. */
@Suppress("NOTHING_TO_INLINE")
internal inline fun showObserveCallDetailsToast(e: IllegalStateException) {
    // toString() shows a null message as the text "null" instead of failing.
    Toast.makeText(BelrobexTvApplication.appContext, e.message.toString(), Toast.LENGTH_SHORT).show()
}
